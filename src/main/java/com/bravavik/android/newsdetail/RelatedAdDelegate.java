/*
 * Binds the ad placeholder rows of the related list. For each AdPlaceholder row, a controller is
 * requested from AdManager for the slot built in setListener. A dislike handler is attached that
 * forwards to the adapter listener's onItemClick with a null view. The controller's view is then
 * placed in the row's frame. adSlot is only created in setListener, so binding before a listener
 * with params is set passes a null slot.
 */
package com.bravavik.android.newsdetail;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.ad.AdController;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.draw.AdPlaceholder;
import com.bravavik.android.adapter.ItemDelegate;
import com.bravavik.android.utils.ViewUtils;

public class RelatedAdDelegate extends ItemDelegate {

    private AdRequest adSlot;
    private RelatedAdapter.Listener listener;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_related_ad;
    }

    @Override
    public void convert(a_2 holder, Object item, int position) {
        FrameLayout adFrame = (FrameLayout) holder.b(R.id.ttdp_news_related_item_ad_frame);
        AdController ad = AdManager.getInstance().createController(adSlot);
        // Without a controller the row's frame is left as it was.
        if (ad == null) {
            return;
        }

        renderAd(holder, ad, position);
        View adView = ad.getView();
        if (adView != null) {
            // Held views are reused, so the old ad view is removed before the new one is added.
            adFrame.removeAllViews();
            adFrame.addView(adView);
        }
    }

    private void renderAd(a_2 holder, AdController ad, int pos) {
        if (ad == null || holder == null) {
            return;
        }

        Activity activity = null;
        // The dislike handler needs an Activity. With any other context, renderAd returns and no
        // dislike handling is attached.
        if (holder.a() != null && holder.a().getContext() instanceof Activity) {
            activity = (Activity) holder.a().getContext();
        }
        if (activity == null) {
            return;
        }
        ad.setDislikeListener(activity, new AdController.DislikeListener() {
            @Override
            public void onDislikeSelected(int taskId, String ext) {
                if (listener != null) {
                    // A null view with the row position is how a dislike reaches the adapter
                    // listener.
                    listener.onItemClick(null, pos);
                }
            }

            @Override
            public void onDislikeCancel() {

            }
        });
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AdPlaceholder;
    }

    public void setListener(RelatedAdapter.Listener l) {
        this.listener = l;
        if (listener != null && listener.getParams() != null) {
            // Built like the presenter's slot, with the same dp width minus 8. The first argument
            // comes from listener.getCategory(), and the params hash becomes 0 when the detail
            // params carry no widget params.
            adSlot = new AdRequest(listener.getCategory(),
                    ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext())) - 8, 0,
                    listener.getParams().category,
                    listener.getParams().params == null ? 0 : listener.getParams().params.hashCode());
        }
    }
}
