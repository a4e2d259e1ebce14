/*
 * Loads a single full-screen draw template ad from the request's code id and size. ExpressListener
 * turns the SDK callback into the loader's onLoaded or onError, and ExpressAdLoader uses it too,
 * so any change here reaches both loaders.
 */
package com.bravavik.android.feedad;

import com.bravavik.android.ad.AdRequest;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;

import java.util.ArrayList;
import java.util.List;

/** The draw feed's full-screen template video ads. */
public class NativeAdLoader extends BaseVfLoader {

    public NativeAdLoader(AdRequest request) {
        super(request);
    }

    @Override
    public void loadAd() {
        VfSlot slot = new VfSlot.Builder().setCodeId(adRequest.getAdId()).setAdCount(1)
                .setExpressViewAcceptedSize(adRequest.widthDp, adRequest.heightDp).build();
        vfNative.loadExpressDrawVf(slot, new ExpressListener(this));
    }

    /** Hands a template ad load's answer to its loader, each ad wrapped with its load time. */
    static class ExpressListener implements TTVfNative.NtExpressVfListener {
        private final BaseVfLoader loader;

        ExpressListener(BaseVfLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onError(int code, String message) {
            // Errors pass straight through with the SDK's code and message, unchanged.
            loader.onError(code, message);
        }

        @Override
        public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
            // An empty ad list still reaches onLoaded, as an empty list.
            List<ExpressAdWrapper> items = new ArrayList<>();
            for (TTNtExpressObject ad : ads) {
                // Each ad takes the clock time at the moment it is wrapped, so the ads of one
                // answer carry close but not necessarily equal times.
                items.add(new ExpressAdWrapper(ad, System.currentTimeMillis()));
            }
            loader.onLoaded(items);
        }
    }
}
