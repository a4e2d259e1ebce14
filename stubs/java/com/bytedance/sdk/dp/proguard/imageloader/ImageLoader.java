// Stand-in for ByteDance's content SDK (DP SDK, closed): its image loader, handing on to Glide.
package com.bytedance.sdk.dp.proguard.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bravavik.android.image.ImageRequest;

public class ImageLoader {
    private final Context context;
    private String url;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader tag(String tag) {
        return this;
    }

    public ImageLoader config(Bitmap.Config config) {
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(context, url);
    }
}
