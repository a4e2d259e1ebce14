/*
 * Collects a URL and Glide scale options, then starts the load with into. centerCrop or
 * centerInside may be chained before it, and each returns the same request.
 */
package com.bravavik.android.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

/** A picture's load: its scale mode, then the image view it goes into. */
public class ImageRequest {
    private final Context context;
    private final String url;
    /**
     * Reassigned on each scale call so that it keeps whatever object the RequestOptions method
     * returns.
     */
    private RequestOptions options = new RequestOptions();

    public ImageRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public ImageRequest centerCrop() {
        options = options.centerCrop();
        return this;
    }

    public ImageRequest centerInside() {
        options = options.centerInside();
        return this;
    }

    public void into(ImageView view) {
        // A null or empty URL starts no load and leaves the view's current picture in place.
        if (url == null || url.isEmpty()) return;
        // Glide.with(context) ties the load to that context's lifecycle.
        RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(options);
        request.into(view);
    }
}
