/*
 * Callbacks over one template ad video's playback: loading, progress, pause, resume, completion,
 * error codes and retry taps.
 */
package com.bravavik.android.ad.listener;

/** A template ad's video events. */
public interface VideoEventListener2 {
    void onVideoLoad();

    void onVideoStart();

    void onProgressUpdate(long current, long total);

    void onVideoPaused();

    void onVideoContinue();

    void onVideoComplete();

    void onVideoError(int errorCode, int extraCode);

    void onClickRetry();
}
