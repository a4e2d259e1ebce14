package com.zm.sdk.launcher.impl

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** The launcher's last step: goes on to the app, then closes the launcher screen. */
class LauncherProgressImpl {
    fun launcher(activity: Activity, onDone: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (!activity.isFinishing) {
                onDone()
                activity.finish()
            }
        }
    }
}
