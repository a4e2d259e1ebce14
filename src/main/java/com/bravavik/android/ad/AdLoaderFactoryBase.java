package com.bravavik.android.ad;

import com.bytedance.sdk.dp.IDPAdListener;

/** An ad network's loaders by ad type (1 draw, 2 express, 3 feed); null for a type it has none for. */
public interface AdLoaderFactoryBase {
    AdLoader createLoader(int type, AdRequest request, IDPAdListener listener);
}
