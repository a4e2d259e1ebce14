package com.zm.common.util

import android.app.Activity
import android.view.View

/** Full-screen windows for the ad screens: no status or navigation bar while they show. */
object CommonActivityHelper {
    private const val IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    fun updateWindow(activity: Activity) {
        activity.window.decorView.systemUiVisibility = IMMERSIVE
    }

    /** The same, again each time the window gets the focus back (the bars come back after a dialog). */
    fun handleWindowFocus(activity: Activity) {
        if (activity.hasWindowFocus()) updateWindow(activity)
    }
}
