/*
 * Renders the ad slots of the video card list. getLayoutId inflates an ad cell and sizes it from a
 * screen width stored in a static field, which is shared by every instance and by the static size
 * helpers. setParams builds the ad request once from the width stored at that moment, so a later
 * setScreenWidth does not change the request. On each bind, convert asks AdManager for a
 * controller built from that request and places its view, centred, in the cell's frame. It also
 * hooks a dislike listener that reports the bound position to the item-click callback.
 */
package com.bravavik.android.videocard;

import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.draw.AdPlaceholder;
import com.bravavik.android.adapter.ItemDelegate;
import com.bravavik.android.utils.ViewUtils;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.ad.AdController;

public class VideoCardAdItem extends ItemDelegate {

    /**
     * Static, so every instance and every caller of getAdWidth/getAdHeight see the same value.
     * VideoCardItem receives it as its span count, where 2 selects one card ratio and any other
     * value the other.
     */
    private static int screenWidth;
    private DPWidgetVideoCardParams params;
    private VideoCardAdapter.OnItemClickListener2 callback;
    private AdRequest adRequest;
    private RecyclerView recyclerView;

    /**
     * An argument of 0 keeps the stored width, and any other new value replaces it. The result is
     * 0.56 of the ad height, truncated: a height of 200 gives 112.
     */
    public static int getAdWidth(int screenWidth) {
        if (VideoCardAdItem.screenWidth != screenWidth && screenWidth != 0) {
            VideoCardAdItem.screenWidth = screenWidth;
        }
        return (int) (getAdHeight(VideoCardAdItem.screenWidth) * 0.56);
    }

    /**
     * Returns the video item height passed through pxToDp, so the result is in dp, and getLayoutId
     * converts it back with dpToPx.
     */
    public static int getAdHeight(int screenWidth) {
        if (VideoCardAdItem.screenWidth != screenWidth && screenWidth != 0) {
            VideoCardAdItem.screenWidth = screenWidth;
        }
        return ViewUtils.pxToDp(VideoCardItem.getItemHeight(VideoCardAdItem.screenWidth));
    }

    @Override
    public Object getLayoutId() {
        // Returns an inflated View rather than a layout id. It inflates against recyclerView
        // without attaching, and the null check below skips sizing when the inflated view carries
        // no layout params.
        View item = LayoutInflater.from(AdContext.getContext())
                .inflate(R.layout.ttdp_item_video_card_ad, recyclerView, false);
        //手动设置item的宽高。
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        if (layoutParams != null) {
            int adWidth = getAdWidth(screenWidth);
            int DAdWidth = ViewUtils.dpToPx(adWidth);
            int DAdHeightall = ViewUtils.dpToPx(getAdHeight(screenWidth));
            layoutParams.width = DAdWidth;
            layoutParams.height = DAdHeightall;
            item.setLayoutParams(layoutParams);
        }
        return item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AdPlaceholder;
    }

    @Override
    public void convert(a_2 holder, Object item, int position) {
        // Clipping to the outline needs API 21, so older devices skip it.
        FrameLayout frameLayout = (FrameLayout) holder.b(R.id.ttdp_video_card_item_ad_frame);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameLayout.setClipToOutline(true);
        }

        // A new controller is requested on each bind. When none is available the method returns
        // early, and the frame keeps whatever views it already held.
        AdController adView = AdManager.getInstance().createController(adRequest);
        if (adView == null) {
            return;
        }

        attachAdListener(holder, adView, position);

        View adContentView = adView.getView();
        if (adContentView != null) {
            // A recycled holder may still hold an earlier ad view. centerAdView reads child 0, so
            // the new ad view must be the only child.
            frameLayout.removeAllViews();
            frameLayout.addView(adContentView);
            centerAdView(frameLayout);
        }
    }

    /**
     * Sets the first child to wrap content with centre gravity. Any failure, such as a child whose
     * layout params are not FrameLayout params, is swallowed and leaves the child unchanged.
     */
    private void centerAdView(FrameLayout frameLayout) {
        if (frameLayout == null) {
            return;
        }
        try {
            View view = frameLayout.getChildAt(0);
            if (view == null) {
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
        } catch (Throwable ignore) {
        }
    }

    private void attachAdListener(final a_2 holder, AdController view, final int position) {
        if (view != null && holder != null) {
            // params must be set before binding. Without an activity no dislike listener is
            // attached.
            if (params.mActivity != null) {
                view.setDislikeListener(params.mActivity, new AdController.DislikeListener() {
                    @Override
                    public void onDislikeSelected(int selectPosition, String message) {
                        if (callback != null) {
                            // Picking a dislike reason calls back with a null view and the
                            // position captured at bind time, while a cancel does nothing.
                            callback.onItemClick(null, position);
                        }
                    }

                    @Override
                    public void onDislikeCancel() {
                    }
                });
            }
        }
    }

    public void setScreenWidth(int width) {
        // Unlike the size getters, this accepts 0 and stores it for all instances.
        VideoCardAdItem.screenWidth = width;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setParams(DPWidgetVideoCardParams params) {
        // With null params the request gets an empty code id and key 0. Otherwise the key is
        // params.hashCode(), the same key VideoCardElement.destroy passes to AdManager.remove.
        this.params = params;
        adRequest =
                new AdRequest(params == null ? "" : params.mVideoCardAdCodeId,
                        getAdWidth(screenWidth),
                        getAdHeight(screenWidth),
                        "open_sv_daoliu_card",
                        params == null ? 0 : params.hashCode()
                );
    }

    public void setCallback(VideoCardAdapter.OnItemClickListener2 callback) {
        this.callback = callback;
    }

}
