/*
 * Registered UpdateUIListeners are kept in the order they were added, and complete and dismiss
 * pass the matching callback on to each of them.
 */
package com.zm.sdk.launcher.events

import com.bravavik.android.listener.UpdateUIListener
import java.util.concurrent.CopyOnWriteArrayList

/** Hands the launcher's steps on to the listeners that registered. */
object EventCenter {
    /**
     * Iteration runs over a snapshot, so a listener can unregister from inside its own callback.
     */
    private val listeners = CopyOnWriteArrayList<UpdateUIListener>()

    fun addEventListener(listener: UpdateUIListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeEventListener(listener: UpdateUIListener) {
        listeners.remove(listener)
    }

    fun complete() = listeners.forEach { it.onComplete() }

    fun dismiss() = listeners.forEach { it.onDismiss() }
}
