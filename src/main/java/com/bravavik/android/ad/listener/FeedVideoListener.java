/*
 * Callbacks for a feed ad's video. The events for load, start, pause, continue and complete pass
 * the ad itself, while progress and error pass only numbers.
 */
package com.bravavik.android.ad.listener;

import com.bravavik.android.ad.AdItem;

/** A feed ad's video events. */
public interface FeedVideoListener {
    void onVideoLoad(AdItem ad);

    void onVideoStart(AdItem ad);

    void onProgressUpdate(long current, long duration);

    void onVideoPaused(AdItem ad);

    void onVideoContinue(AdItem ad);

    void onVideoComplete(AdItem ad);

    void onVideoError(int errorCode, int extraCode);
}
