// Stand-in for the large-image viewer library's image source type (the library is not served by
// a registry here), as ScalableImageView names it; nothing reads a source in this build.
package com.bravavik.android.imagesource;

public interface ImageSource {
}
