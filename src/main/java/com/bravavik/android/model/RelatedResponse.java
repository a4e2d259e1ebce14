package com.bravavik.android.model;

/** The video-model answer: the refreshed media source of one video. */
public class RelatedResponse {
    public int code;
    public String message;
    public MediaSource mediaSource;

    public boolean isSuccess() {
        return code == 0;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }
}
