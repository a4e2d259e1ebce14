/*
 * Supplies the four video card item delegates through d() and passes the recycler view, params,
 * screen width and click callback to the ad and video delegates.
 */
package com.bravavik.android.videocard;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.proguard.af.a_2;
import com.bravavik.android.adapter.ItemDelegate;

import java.util.ArrayList;
import java.util.List;

public class VideoCardAdapter extends a_2 {

    private VideoCardItem videoItem;
    private VideoCardAdItem adItem;
    private VideoCardFooterItem footerItem;
    private VideoCardHeaderItem headerItem;

    public VideoCardAdapter(Context context, DPWidgetVideoCardParams params,
                            VideoCardAdapter.OnItemClickListener2 callback, RecyclerView rv, int screenWidth) {
        super(context);
        // These fields are only non-null if super(context) has already called d(); otherwise this
        // setup is skipped. setParams runs before setScreenWidth, so the ad request uses the width
        // stored before this call.
        if (adItem != null) {
            adItem.setRecyclerView(rv);
            adItem.setParams(params);
            adItem.setScreenWidth(screenWidth);
            adItem.setCallback(callback);
        }
        if (videoItem != null) {
            videoItem.setRecyclerView(rv);
            // The screen width is stored as the video item's span count.
            videoItem.setSpanCount(screenWidth);
        }
    }

    @Override
    public List<ItemDelegate> d() {
        videoItem = new VideoCardItem();
        adItem = new VideoCardAdItem();
        footerItem = new VideoCardFooterItem();
        headerItem = new VideoCardHeaderItem();
        List<ItemDelegate> list = new ArrayList<>(2);
        list.add(videoItem);
        list.add(adItem);
        list.add(footerItem);
        list.add(headerItem);
        return list;
    }

    /**
     * VideoCardAdItem calls this with a null view when a dislike reason is chosen.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int pos);
    }
}
