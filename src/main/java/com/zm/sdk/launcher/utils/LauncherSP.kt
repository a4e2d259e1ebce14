package com.zm.sdk.launcher.utils

import android.content.Context
import com.zm.sdk.launcher.componen.ZLauncherApplication

/** The launcher's own preferences. */
object LauncherSP {
    private val sp get() = ZLauncherApplication.instance.getSharedPreferences("launcher_sp", Context.MODE_PRIVATE)

    /** Whether the user agreed to the privacy terms; asked until then. */
    var isAgreePrivacy: Boolean
        get() = sp.getBoolean("agree_privacy", false)
        set(value) {
            sp.edit().putBoolean("agree_privacy", value).apply()
        }
}
