package com.bravavik.android.bus;

/** An event of the feed's players (PlayerEventBus) or of a player view's layers, told by its type. */
public class PlayerEvent {
    private int type;

    public static PlayerEvent create(int type) {
        PlayerEvent event = new PlayerEvent();
        event.type = type;
        return event;
    }

    public int getType() {
        return type;
    }
}
