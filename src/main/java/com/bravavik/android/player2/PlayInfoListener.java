package com.bravavik.android.player2;

import com.bravavik.android.video.PlayInfo;

/**
 * Receives play info updates from a player.
 */
public interface PlayInfoListener {
    void onPlayInfo(PlayInfo playInfo);

}
