/*
 * Builds a request for one template ad with the request's code id and its accepted size in dp. The
 * SDK's answer goes through NativeAdLoader.ExpressListener, which wraps each ad and hands the list
 * to this loader.
 */
package com.bravavik.android.feedad;

import com.bravavik.android.ad.AdRequest;
import com.bykv.vk.openvk.VfSlot;

/** Template (express) ads shown inside the lists and detail pages. */
public class ExpressAdLoader extends BaseVfLoader {

    public ExpressAdLoader(AdRequest request) {
        super(request);
    }

    @Override
    public void loadAd() {
        VfSlot slot = new VfSlot.Builder().setCodeId(adRequest.getAdId()).setAdCount(1)
                .setExpressViewAcceptedSize(adRequest.widthDp, adRequest.heightDp).build();
        vfNative.loadNtExpressVn(slot, new NativeAdLoader.ExpressListener(this));
    }
}
