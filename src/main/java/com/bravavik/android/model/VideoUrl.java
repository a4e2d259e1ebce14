package com.bravavik.android.model;

/** One play address of a video, with its cache key. */
public class VideoUrl {
    public final String key;
    public final String url;

    public VideoUrl(String key, String url) {
        this.key = key;
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
