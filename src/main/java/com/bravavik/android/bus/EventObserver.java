package com.bravavik.android.bus;

/** Receives the event center's events. */
public interface EventObserver {
    void onEvent(BaseEvent event);
}
