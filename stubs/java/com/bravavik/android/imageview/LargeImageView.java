// Stand-in for the large-image viewer library's view (the library is not served by a registry
// here): only its load-listener type, which ScalableImageView names.
package com.bravavik.android.imageview;

public final class LargeImageView {
    private LargeImageView() {
    }

    public interface OnImageLoadListener {
    }
}
