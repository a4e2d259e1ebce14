package com.bravavik.android.bus;

/** Receives the players' events. */
public interface PlayStateListener {
    void onEvent(PlayerEvent event);
}
