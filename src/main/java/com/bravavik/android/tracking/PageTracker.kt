package com.bravavik.android.tracking

import android.os.SystemClock

/** Times how long each page is shown and reports it as a "page" event when it ends. */
object PageTracker {
    private val started = HashMap<String, Long>()

    fun startPage(page: String) {
        started[page] = SystemClock.elapsedRealtime()
    }

    fun endPage(page: String) {
        val start = started.remove(page) ?: return
        EventTracker.track("page", listOf(page, (SystemClock.elapsedRealtime() - start).toString()))
    }
}
