/*
 * A single shared dispatcher that moves any post made off the main thread onto the main looper,
 * then calls the observers one after another in registration order.
 */
package com.bravavik.android.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/** The content feed's event center: posted events reach every registered observer on the main thread. */
public final class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    private final CopyOnWriteArrayList<EventObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void register(EventObserver observer) {
        if (observer != null) observers.addIfAbsent(observer);
    }

    public void unregister(EventObserver observer) {
        observers.remove(observer);
    }

    public void post(final BaseEvent event) {
        // Off the main thread the event is queued and delivered later, so the caller returns
        // before any observer runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> post(event));
            return;
        }
        // Iterates a snapshot, so observers added or removed during delivery do not change this
        // pass.
        for (EventObserver observer : observers) observer.onEvent(event);
    }
}
