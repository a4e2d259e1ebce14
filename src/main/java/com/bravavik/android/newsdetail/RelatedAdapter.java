/*
 * Adapter for the related list, made from three delegates: ad placeholders, non-video news and
 * video news. When adInterval is set, getItemCount stops the visible rows at the row holding the
 * adInterval-th NewsItem, and hasMoreItems reports whether rows were cut off. setCallback hands
 * one listener to all three delegates, but only after d() has created them.
 */
package com.bravavik.android.newsdetail;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.proguard.af.a_2;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.adapter.ItemDelegate;

import java.util.ArrayList;
import java.util.List;

public class RelatedAdapter extends a_2 {

    private RelatedAdDelegate adDelegate;
    private RelatedImageDelegate imageDelegate;
    private RelatedVideoDelegate videoDelegate;
    /**
     * -1 or below means the row count is not limited.
     */
    private int adInterval = -1;

    public RelatedAdapter(Context context) {
        super(context);
    }

    /**
     * 列表默认显示数量
     */
    private int getVisibleItemLimit() {
        // Walks the list returned by b() and counts only NewsItem rows, though ad rows still take
        // positions. With adInterval 2 and rows News, AD, News, News, the count reaches 2 at
        // position 2, so the limit is 3.
        if (adInterval <= -1) {
            return -1; // 返回 -1 不做限制
        }
        int newsCount = 0;
        List headers = b();
        for (int pos = 0; pos < headers.size(); pos++) {
            Object item = headers.get(pos);
            if (item instanceof NewsItem) {
                newsCount += 1;
            }
            if (newsCount >= adInterval) {
                return pos + 1;
            }
        }
        // A list with fewer NewsItem rows than adInterval is not limited.
        return -1;
    }

    @Override
    public List<ItemDelegate> d() {
        adDelegate = new RelatedAdDelegate();
        imageDelegate = new RelatedImageDelegate();
        videoDelegate = new RelatedVideoDelegate();

        List<ItemDelegate> delegates = new ArrayList<>();
        delegates.add(adDelegate);
        delegates.add(imageDelegate);
        delegates.add(videoDelegate);

        return delegates;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        int visLimit = getVisibleItemLimit();
        // The limit is applied only when it is positive and smaller than the real count.
        if (visLimit > 0 && visLimit < count) {
            return visLimit;
        }
        return count;
    }

    public void setAdInterval(int interval) {
        this.adInterval = interval;
        // Refreshes the list because the visible row limit depends on adInterval.
        notifyDataSetChanged();
    }

    /**
     * Delegates stay null until d() runs, so calling this earlier does nothing.
     */
    public void setCallback(Listener listener) {
        if (adDelegate != null) {
            adDelegate.setListener(listener);
        }
        if (imageDelegate != null) {
            imageDelegate.setListener(listener);
        }
        if (videoDelegate != null) {
            videoDelegate.setListener(listener);
        }
    }

    public boolean hasMoreItems() {
        int visLimit = getVisibleItemLimit();
        // True only when a limit exists and the full list holds more rows than the limit.
        return visLimit > -1 && b().size() > visLimit;
    }

    public interface Listener {

        String getCategory();

        DetailParams getParams();

        long getGroupId();

        void onItemClick(View view, int position);

        void onDetailOpened();

    }

}
