/*
 * Builds the news list's row delegates and gives each one the shared click listener, the widget
 * params and the channel. d() creates the seven delegates and keeps them in fields. The
 * constructor body runs after super(context) and configures only delegates that already exist, so
 * it depends on d() having run inside the superclass constructor. If d() has not run, every null
 * check skips its delegate.
 */
package com.bravavik.android.news;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bravavik.android.adapter.ItemDelegate;

import java.util.ArrayList;
import java.util.List;

public class NewsCardAdapter extends com.bytedance.sdk.dp.proguard.af.a_2 {

    /**
     * These fields have no initializer, so values d() assigns while the superclass constructor
     * runs survive. Adding an explicit null initializer would reset them before the constructor
     * body reads them.
     */
    private NewsAdItem adItem;
    private NewsVideoItem videoItem;
    private NewsNoImageItem noImageItem;
    private NewsBigImageItem bigImageItem;
    private NewsSmallImageItem smallImageItem;
    private NewsThreeImageItem threeImageItem;
    private NewsSmallVideoItem smallVideoItem;

    public NewsCardAdapter(Context context, OnItemClickListener2 itemClickListener, String codeId, DPWidgetNewsParams newsParams, String newsChannel) {
        super(context);
        if (adItem != null) {
            // Without params the ad delegate gets no AdRequest. newsParams.hashCode() is also the
            // key NewsTabFragment.destroy removes from AdManager.
            if (newsParams != null) {
                adItem.loadAd(codeId, newsChannel, newsParams.hashCode());
            }
            adItem.setListener(itemClickListener);
        }
        if (null != noImageItem) {
            noImageItem.setListener(itemClickListener);
            noImageItem.setParams(newsParams);
            noImageItem.setCategory(newsChannel);
        }
        if (null != bigImageItem) {
            bigImageItem.setListener(itemClickListener);
            bigImageItem.setParams(newsParams);
            bigImageItem.setCategory(newsChannel);
        }
        if (null != smallImageItem) {
            smallImageItem.setListener(itemClickListener);
            smallImageItem.setParams(newsParams);
            smallImageItem.setCategory(newsChannel);
        }
        if (null != threeImageItem) {
            threeImageItem.setListener(itemClickListener);
            threeImageItem.setParams(newsParams);
            threeImageItem.setCategory(newsChannel);
        }
        if (null != smallVideoItem) {
            smallVideoItem.setListener(itemClickListener);
            smallVideoItem.setParams(newsParams);
            smallVideoItem.setCategory(newsChannel);
        }
        if (null != videoItem) {
            videoItem.setListener(itemClickListener);
            videoItem.setParams(newsParams);
            videoItem.setCategory(newsChannel);
        }
    }

    /**
     * Each call makes fresh delegates and repoints the fields at them. The six NewsItem conditions
     * do not overlap: video with mode 1 or 3, non-video with mode 1, 2 or 3, and any item with
     * mode 0. For news rows, the order of this list therefore does not decide which delegate
     * matches.
     */
    @Override
    public List<ItemDelegate> d() {
        List<ItemDelegate> list = new ArrayList<>();
        adItem = new NewsAdItem();
        videoItem = new NewsVideoItem();
        noImageItem = new NewsNoImageItem();
        bigImageItem = new NewsBigImageItem();
        smallImageItem = new NewsSmallImageItem();
        threeImageItem = new NewsThreeImageItem();
        smallVideoItem = new NewsSmallVideoItem();
        list.add(adItem);
        list.add(videoItem);
        list.add(noImageItem);
        list.add(bigImageItem);
        list.add(smallImageItem);
        list.add(threeImageItem);
        list.add(smallVideoItem);

        return list;
    }

    /**
     * Receives the clicked view, or a null view when an ad row is disliked.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }
}
