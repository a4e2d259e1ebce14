/*
 * Receives player state changes: preparation, video size, progress, completion, errors with code
 * and cause, buffering, and release.
 */
package com.bravavik.android.player2;

public interface PlaybackCallback {

    void onPrepared();

    void onVideoSizeChanged(int width, int height);

    void onProgress(long ms);

    void onCompletion();

    void onError(int what, String msg, Throwable e);

    void onBufferingUpdate(int status, int progress);

    void onReleased();
}
