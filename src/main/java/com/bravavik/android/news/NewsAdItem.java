/*
 * Binds ad placeholder rows in the news list. For an AdPlaceholder row, convert asks AdManager for
 * a controller built from the AdRequest stored by loadAd and puts the controller's view into the
 * row's frame. When the row's context is an Activity, it also registers a dislike callback that
 * reports the row position to the shared click listener. loadAd must run before rows are bound;
 * until then adLoader is null and that null is what createController receives.
 */
package com.bravavik.android.news;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.ad.AdController;
import com.bravavik.android.draw.AdPlaceholder;
import com.bravavik.android.adapter.ItemDelegate;

/**
 * 资讯广告
 */
public class NewsAdItem extends ItemDelegate {
    private String posId;

    /**
     * Set only by loadAd and shared by every ad row this delegate binds, so each row asks
     * AdManager with the same request.
     */
    private AdRequest adLoader;
    private NewsCardAdapter.OnItemClickListener2 listener;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_ad;
    }

    @Override
    public void convert(a_2 holder, Object object, final int position) {
        FrameLayout adContainer = (FrameLayout) holder.b(R.id.ttdp_news_item_ad_frame);
        // A null controller ends binding early and leaves whatever views the frame already holds.
        AdController adRenderer = AdManager.getInstance().createController(adLoader);
        if (null == adRenderer) {
            return;
        }
        showAd(holder, adRenderer, position);
        View realAdView = adRenderer.getView();
        if (null == realAdView) {
            return;
        }
        // Clearing first keeps a reused row from holding a second ad view on top of the old one.
        adContainer.removeAllViews();
        adContainer.addView(realAdView);
    }

    private void showAd(a_2 holder, AdController adRenderer, final int position) {
        if (null == adRenderer) {
            return;
        }
        if (null == holder) {
            return;
        }
        Activity activity = null;
        // The dislike callback needs an Activity; a row whose view context is not one gets no
        // dislike handling.
        if (holder.a() != null && holder.a().getContext() instanceof Activity) {
            activity = (Activity) holder.a().getContext();
        }
        if (null != activity) {
            adRenderer.setDislikeListener(activity, new AdController.DislikeListener() {
                @Override
                public void onDislikeSelected(int reason, String str) {
                    if (null != listener) {
                        // A null view plus the row position is how a dislike reaches the shared
                        // item click listener. The listener field is read when the dislike fires,
                        // not when the callback is registered.
                        listener.onItemClick(null, position);
                    }
                }

                @Override
                public void onDislikeCancel() {

                }
            });
        }
    }

    @Override
    public boolean isForViewType(Object object, int position) {
        return object instanceof AdPlaceholder;
    }

    public void setListener(NewsCardAdapter.OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public void loadAd(String posId, String channelId, int tabHash) {
        this.posId = posId;
        adLoader = new AdRequest(posId, channelId, tabHash);
    }
}
