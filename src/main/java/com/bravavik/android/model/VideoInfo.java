package com.bravavik.android.model;

import java.util.List;

/** A video's play addresses and cover. */
public class VideoInfo {
    public List<VideoUrl> urlList;
    public String coverUrl;

    public List<VideoUrl> getUrlList() {
        return urlList;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
