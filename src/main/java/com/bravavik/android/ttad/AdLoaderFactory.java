/*
 * Picks the SDK ad loader for a numeric ad type (1 draw, 2 interaction, 3 feed) and hands it the
 * request.
 */
package com.bravavik.android.ttad;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bravavik.android.ad.AdLoader;
import com.bravavik.android.ad.AdLoaderFactoryBase;
import com.bravavik.android.ad.AdRequest;

public class AdLoaderFactory implements AdLoaderFactoryBase {

    @Override
    public AdLoader createLoader(int type, AdRequest adRequest, IDPAdListener listener) {
        if (type == 1) {
            return new DrawAdLoader(adRequest);
        } else if (type == 2) {
            return new InteractionAdLoader(adRequest);
        } else if (type == 3) {
            return new FeedAdLoader(adRequest);
        }
        // Any other type yields null, so callers must check the result.
        return null;
    }
}
