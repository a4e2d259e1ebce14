package com.bravavik.android.core

import android.os.SystemClock

/** The launcher's heartbeat: when it was prepared and started. */
object HeartBeatUtil {
    var preparedAt = 0L
        private set
    var startedAt = 0L
        private set

    fun prepare() {
        preparedAt = SystemClock.elapsedRealtime()
    }

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }
}
