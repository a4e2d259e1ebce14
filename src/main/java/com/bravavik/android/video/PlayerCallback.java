package com.bravavik.android.video;

/** What a player layer asks of the player view that holds it. */
public interface PlayerCallback {
    boolean isFullScreen();
}
