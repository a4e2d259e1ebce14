/*
 * Starts loading a video card. It stores the params, registers and starts loading an ad request
 * whose code id, size, tag and key match those built by VideoCardPresenter and VideoCardAdItem. It
 * then hands the feed fetch to a new presenter that delivers the result to the host callback.
 */
package com.bravavik.android.videocard;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdRequest;

public final class VideoCardAdManager {

    private DPWidgetVideoCardParams params;

    private VideoCardAdManager() {
    }

    public static VideoCardAdManager newInstance() {
        return new VideoCardAdManager();
    }

    private void loadAdInfo(int screenWidth) {
        String codeId = params == null ? "" : params.mVideoCardAdCodeId;
        AdRequest adRequest =
                new AdRequest(
                        codeId,
                        VideoCardAdItem.getAdWidth(screenWidth),
                        VideoCardAdItem.getAdHeight(screenWidth),
                        "open_sv_daoliu_card",
                        params == null ? 0 : params.hashCode()
                );
        // The request is registered, with type 2 and the host's ad listener, before load is called
        // for ad index 0.
        AdManager.getInstance().register(2, adRequest, params == null ? null : params.mAdListener);
        AdManager.getInstance().load(adRequest, 0);
    }

    public void loadVideoCard(final DPWidgetVideoCardParams params, IDPWidgetFactory.Callback callback, int screenWidth) {
        this.params = params;
        // The ad load starts before the feed fetch, so the presenter's hasAd check can find the ad
        // already present when the feed arrives.
        loadAdInfo(screenWidth);
        VideoCardPresenter presenter = new VideoCardPresenter();
        presenter.setParams(this.params);
        presenter.loadAd(callback, screenWidth);
    }
}
