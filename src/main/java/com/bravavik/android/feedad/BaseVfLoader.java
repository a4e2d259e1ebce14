/*
 * Base for loaders that rely on the SDK's native client. Each instance creates the client as it is
 * built and starts loading from its constructor, and loading goes ahead only when that client
 * exists. Subclasses supply loadAd.
 */
package com.bravavik.android.feedad;

import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.ad.AdLoader;
import com.bravavik.android.ad.AdRequest;

public abstract class BaseVfLoader extends AdLoader {

    /**
     * A field initializer sets this before the constructor body runs, so it already holds its
     * value when load() is called below. If creation returns null, load() only logs.
     */
    public TTVfNative vfNative = TTVfSdk.getVfManager().createVfNative(AdContext.getContext());

    public BaseVfLoader(AdRequest mAdRequest) {
        super(mAdRequest);
        // Construction itself calls load(), so each new instance tries to load right away.
        load();
    }

    // loading only proceeds when the native ad client could be created
    @Override
    public void load() {
        if (vfNative == null) {
            Logger2.error("AdLog-ObLoaderAbs", "vf ad load error: ttAdNative = null");
            return;
        }
        super.load();
    }

    /**
     * Redeclared as abstract, so every concrete loader must provide its own loadAd.
     */
    @Override
    public abstract void loadAd();
}
