/*
 * Base for SDK ad loaders: creates the native ad client from the app context, then starts loading
 * at once.
 */
package com.bravavik.android.ttad;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.ad.AdLoader;
import com.bravavik.android.ad.AdRequest;

public abstract class TtAdLoaderBase extends AdLoader {
    public TTAdNative adNative;

    public TtAdLoaderBase(AdRequest adRequest) {
        super(adRequest);
        adNative = TTAdSdk.getAdManager().createAdNative(AdContext.getContext());
        // load runs inside this constructor, before any subclass constructor body, so overrides
        // cannot rely on subclass fields being set.
        load();
    }

    @Override
    public void load() {
        if (adNative == null) {
            Logger2.error("AdLog-OpenLoaderAbs", "open ad load error: ttAdNative = null");
            return;
        }
        super.load();
    }
}
