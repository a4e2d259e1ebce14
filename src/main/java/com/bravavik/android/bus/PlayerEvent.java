package com.bravavik.android.bus;

/** An event of the feed's players (PlayerEventBus). */
public class PlayerEvent {
}
