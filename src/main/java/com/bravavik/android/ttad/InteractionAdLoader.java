/*
 * Loads one template ad at the request's width and height in dp, reusing DrawAdLoader's listener,
 * so errors and loaded ads take the same onError and onLoaded path as the draw feed.
 */
package com.bravavik.android.ttad;

import com.bravavik.android.ad.AdRequest;
import com.bytedance.sdk.openadsdk.AdSlot;

/** Template (express) ads shown inside the lists and detail pages. */
public class InteractionAdLoader extends TtAdLoaderBase {

    public InteractionAdLoader(AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public void loadAd() {
        AdSlot slot = new AdSlot.Builder().setCodeId(adRequest.getAdId()).setAdCount(1)
                .setExpressViewAcceptedSize(adRequest.widthDp, adRequest.heightDp).build();
        adNative.loadNativeExpressAd(slot, new DrawAdLoader.ExpressListener(this));
    }
}
