/*
 * Defines the contract for a view that shows an image from a Drawable, a Bitmap, a resource id or
 * an ImageSource, with an optional preview. The view reports its readiness and the image size,
 * gets and sets the scale, and holds one load listener.
 */
package com.bravavik.android.imageview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

public interface ScalableImageView {
    boolean isReady();

    void setImage(Drawable drawable);

    void setImage(Bitmap bitmap);

    void setImage(com.bravavik.android.imagesource.ImageSource imageSource);

    void setScale(float scale);

    void setImage(@DrawableRes int drawableRes);

    void setPreviewImage(com.bravavik.android.imagesource.ImageSource imageSource, Drawable drawable);

    int getImageWidth();

    int getImageHeight();

    void setOnImageLoadListener(LargeImageView.OnImageLoadListener listener);

    LargeImageView.OnImageLoadListener getOnImageLoadListener();

    float getScale();

    void setImageDrawable(Drawable drawable);
}
