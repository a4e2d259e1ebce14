/*
 * Loads one self-rendered feed ad for the request's ad id. No accepted size is set, since the app
 * lays out the views itself. The listener wraps each returned ad in a FeedAd stamped with the
 * current time before calling onLoaded.
 */
package com.bravavik.android.ttad;

import com.bravavik.android.ad.AdRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

/** Feed ads that the app lays out itself (title, button, logo, video). */
public class FeedAdLoader extends TtAdLoaderBase {

    public FeedAdLoader(AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public void loadAd() {
        AdSlot slot = new AdSlot.Builder().setCodeId(adRequest.getAdId()).setAdCount(1).build();
        adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // FeedAdLoader.this names the outer loader, because inside the listener a bare
                // onError would call the listener's own method.
                FeedAdLoader.this.onError(code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                List<FeedAd> items = new ArrayList<>();
                for (TTFeedAd ad : ads) {
                    items.add(new FeedAd(ad, System.currentTimeMillis()));
                }
                onLoaded(items);
            }
        });
    }
}
