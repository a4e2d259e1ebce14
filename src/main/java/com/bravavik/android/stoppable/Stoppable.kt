package com.bravavik.android.stoppable

/** Something running that can be stopped. */
interface Stoppable {
    fun stop()
}
