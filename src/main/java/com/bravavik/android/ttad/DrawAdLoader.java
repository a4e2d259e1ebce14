/*
 * Asks the ad SDK for one template draw-feed ad sized to the request's width and height in dp, and
 * sends the answer back through the base loader's onError or onLoaded. The listener holds only a
 * TtAdLoaderBase and is visible in the package, so other loaders reuse it for their template
 * loads.
 */
package com.bravavik.android.ttad;

import com.bravavik.android.ad.AdRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

import java.util.ArrayList;
import java.util.List;

/** The draw feed's full-screen template video ads. */
public class DrawAdLoader extends TtAdLoaderBase {

    public DrawAdLoader(AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public void loadAd() {
        AdSlot slot = new AdSlot.Builder().setCodeId(adRequest.getAdId()).setAdCount(1)
                .setExpressViewAcceptedSize(adRequest.widthDp, adRequest.heightDp).build();
        adNative.loadExpressDrawFeedAd(slot, new ExpressListener(this));
    }

    /** Hands a template ad load's answer to its loader, each ad wrapped with its load time. */
    static class ExpressListener implements TTAdNative.NativeExpressAdListener {
        private final TtAdLoaderBase loader;

        ExpressListener(TtAdLoaderBase loader) {
            this.loader = loader;
        }

        @Override
        public void onError(int code, String message) {
            loader.onError(code, message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            List<ExpressAd> items = new ArrayList<>();
            for (TTNativeExpressAd ad : ads) {
                // The time is read for each ad, so ads of one batch can differ by a few
                // milliseconds.
                items.add(new ExpressAd(ad, System.currentTimeMillis()));
            }
            // An empty answer still reaches onLoaded, as an empty list.
            loader.onLoaded(items);
        }
    }
}
