/*
 * Requests one feed ad that the app lays out itself and wraps each result with the time it was
 * loaded. The wrapped list or the SDK error then goes to the shared loader handling.
 */
package com.bravavik.android.feedad;

import com.bravavik.android.ad.AdRequest;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.VfSlot;

import java.util.ArrayList;
import java.util.List;

/** Feed ads that the app lays out itself (title, button, logo, video). */
public class VfAdLoader extends BaseVfLoader {

    public VfAdLoader(AdRequest request) {
        super(request);
    }

    @Override
    public void loadAd() {
        // No express size is set here, unlike the template loaders, because the app lays these ads
        // out from their parts.
        VfSlot slot = new VfSlot.Builder().setCodeId(adRequest.getAdId()).setAdCount(1).build();
        vfNative.loadVfList(slot, new TTVfNative.VfListListener() {
            @Override
            public void onError(int code, String message) {
                // Qualified with VfAdLoader.this because a bare onError here would call this
                // listener's own onError and recurse.
                VfAdLoader.this.onError(code, message);
            }

            @Override
            public void onVfListLoad(List<TTVfObject> ads) {
                List<VfAdWrapper> items = new ArrayList<>();
                for (TTVfObject ad : ads) {
                    items.add(new VfAdWrapper(ad, System.currentTimeMillis()));
                }
                onLoaded(items);
            }
        });
    }
}
