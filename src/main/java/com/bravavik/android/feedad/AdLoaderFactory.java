/*
 * Turns a numeric ad type into a loader for one request: type 1 gives a NativeAdLoader, type 2 an
 * ExpressAdLoader and type 3 a VfAdLoader.
 */
package com.bravavik.android.feedad;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bravavik.android.ad.AdLoader;
import com.bravavik.android.ad.AdLoaderFactoryBase;
import com.bravavik.android.ad.AdRequest;

public class AdLoaderFactory implements AdLoaderFactoryBase {

    // returns null for unsupported ad types
    @Override
    public AdLoader createLoader(int adType, AdRequest request, IDPAdListener listener) {
        // Each branch passes only the request to the loader's constructor, and the listener
        // argument is not used here. Any other value, such as 0 or 4, falls through to the null.
        if (adType == 1) {
            return new NativeAdLoader(request);
        } else if (adType == 2) {
            return new ExpressAdLoader(request);
        } else if (adType == 3) {
            return new VfAdLoader(request);
        }
        return null;
    }
}
