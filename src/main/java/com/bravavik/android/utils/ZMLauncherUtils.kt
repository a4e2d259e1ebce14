package com.bravavik.android.utils

import android.app.Activity
import java.lang.ref.WeakReference

/** Keeps the launcher screen (weakly) for the launcher helpers. */
object ZMLauncherUtils {
    var launcher: WeakReference<Activity>? = null
        private set

    fun initLauncherUtils(activity: Activity) {
        launcher = WeakReference(activity)
    }
}
