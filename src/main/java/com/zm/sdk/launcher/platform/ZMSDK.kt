package com.zm.sdk.launcher.platform

import android.content.Context
import com.zm.sdk.launcher.componen.ZLauncherApplication

/** One SDK module of the launcher layer: started once, when enabled. */
abstract class ZMSDK {
    private var started = false

    abstract fun initSdk()

    open fun getPriority(): Int = 0

    open fun isEnabled(): Boolean = true

    fun getContext(): Context = ZLauncherApplication.instance

    @Synchronized
    fun tryInit() {
        if (!started && isEnabled()) {
            started = true
            initSdk()
        }
    }
}
