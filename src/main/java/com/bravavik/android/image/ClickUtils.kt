package com.bravavik.android.image

import android.view.View

/**
 * Click listeners that let through only one click in a time window, so a double tap does not
 * open a page or run an action twice.
 */
object ClickUtils {

    /** The window in which further clicks on the same view are dropped, in milliseconds. */
    const val DEFAULT_INTERVAL = 500L

    private fun throttled(view: View, interval: Long, action: (View) -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - last >= interval) {
                last = now
                action(it)
            }
        }
    }

    fun setOnClick(view: View, interval: Long = DEFAULT_INTERVAL, action: (View) -> Unit) =
        throttled(view, interval, action)

    fun View.clickNoRepeat(interval: Long = DEFAULT_INTERVAL, action: (View) -> Unit) =
        throttled(this, interval, action)

    fun View.clickWithDebounce(interval: Long = DEFAULT_INTERVAL, action: (View) -> Unit) =
        throttled(this, interval, action)

    fun View.clickWithTrigger(timeInterval: Long = DEFAULT_INTERVAL, action: (View) -> Unit) =
        throttled(this, timeInterval, action)
}
