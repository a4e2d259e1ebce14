package com.bravavik.android.event;

import com.bravavik.android.bus.PlayerEvent;

/** A draw cell's controls hidden or shown again (while a page covers it). */
public class VisibilityEvent extends PlayerEvent {
    private final int position;
    private final boolean hidden;

    public VisibilityEvent(int position, boolean hidden) {
        this.position = position;
        this.hidden = hidden;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHidden() {
        return hidden;
    }
}
