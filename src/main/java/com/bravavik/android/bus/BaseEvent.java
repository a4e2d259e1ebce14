package com.bravavik.android.bus;

/** An event of the content feed's event center. */
public class BaseEvent {
}
