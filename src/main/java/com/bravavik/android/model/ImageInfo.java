/*
 * Wraps one picture URL, fixed at construction and possibly null.
 */
package com.bravavik.android.model;

/** A feed item's picture. */
public class ImageInfo {
    private final String url;

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
