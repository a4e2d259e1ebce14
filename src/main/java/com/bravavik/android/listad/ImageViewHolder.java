/*
 * A view holder that adds a nullable icon ImageView, with a getter and setter, to the base
 * holder's text views.
 */
package com.bravavik.android.listad;

import android.widget.ImageView;

import org.jetbrains.annotations.Nullable;

public final class ImageViewHolder extends ViewHolder {



    @Nullable
    public ImageView iconImage;

    public final void setIconImage(@Nullable ImageView iconImage) {
        this.iconImage = iconImage;
    }

    @Nullable
    public final ImageView getIconImage() {
        return this.iconImage;
    }
}
