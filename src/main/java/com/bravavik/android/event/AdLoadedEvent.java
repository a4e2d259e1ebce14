package com.bravavik.android.event;

import com.bravavik.android.bus.BaseEvent;

/** An ad loaded for an ad code id. */
public class AdLoadedEvent extends BaseEvent {
    private final String category;

    public AdLoadedEvent(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
