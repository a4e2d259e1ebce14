package com.bravavik.android.event;

import com.bravavik.android.bus.BaseEvent;

/** How far the card list is pulled past its end, 0 to 1 and beyond. */
public class ProgressEvent extends BaseEvent {
    private final float progress;

    public ProgressEvent(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }
}
