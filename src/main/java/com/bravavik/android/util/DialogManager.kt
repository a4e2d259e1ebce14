package com.bravavik.android.util

/** One dialog queue per screen name. */
object DialogManager {
    private val queues = HashMap<String, DialogQueue>()

    fun queueOf(name: String): DialogQueue = queues.getOrPut(name) { DialogQueue() }

    fun release(name: String) {
        queues.remove(name)?.clear()
    }
}
