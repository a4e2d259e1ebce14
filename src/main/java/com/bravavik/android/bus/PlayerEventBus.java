/*
 * A single shared bus that calls each listener directly on the poster's own thread, in
 * registration order, with no thread hop.
 */
package com.bravavik.android.bus;

import java.util.concurrent.CopyOnWriteArrayList;

/** The players' event bus: posted events reach every registered listener at once. */
public final class PlayerEventBus {
    private static final PlayerEventBus INSTANCE = new PlayerEventBus();
    private final CopyOnWriteArrayList<PlayStateListener> listeners = new CopyOnWriteArrayList<>();

    public static PlayerEventBus getInstance() {
        return INSTANCE;
    }

    public void register(PlayStateListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void unregister(PlayStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * A listener that throws stops delivery to those after it, since nothing here catches the
     * exception.
     */
    public void post(PlayerEvent event) {
        for (PlayStateListener listener : listeners) listener.onEvent(event);
    }
}
