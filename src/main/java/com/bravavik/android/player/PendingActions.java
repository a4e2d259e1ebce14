/*
 * Holds Runnables until runPending runs them in the order they were enqueued and then empties the
 * list. The running flag makes a runPending call made from inside an action return at once.
 */
package com.bravavik.android.player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 等待队列
 */
public class PendingActions {

    private List<Runnable> pending;
    private boolean running;

    public void runPending() {
        if (running) return;
        if (isEmpty()) return;
        running = true;
        // copy list to avoid concurrent issues
        for (Iterator<Runnable> iterator = new ArrayList<>(pending).iterator(); iterator.hasNext();) {
            Runnable runnable = iterator.next();
            runnable.run();
        }
        pending.clear();
        running = false;
    }

    public void enqueue(Runnable action) {
        // The list is created lazily, so isEmpty and clear must handle null.
        if (pending == null) {
            pending = new ArrayList<>();
        }
        pending.add(action);
    }

    public void clear() {
        if (isEmpty()) return;
        pending.clear();
    }

    public boolean isEmpty() {
        return pending == null || pending.isEmpty();
    }

}
