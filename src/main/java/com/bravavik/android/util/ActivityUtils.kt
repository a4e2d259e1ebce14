package com.bravavik.android.util

import android.app.Activity
import com.bravavik.android.activity2.ActivityStackManager

object ActivityUtils {
    /** The activity on top of the app's stack, or null when there is none. */
    fun getTopActivity(): Activity? = try {
        ActivityStackManager.getInstance()?.getTopActivity()
    } catch (e: NoSuchElementException) {
        null
    }
}
