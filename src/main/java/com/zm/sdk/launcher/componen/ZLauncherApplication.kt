package com.zm.sdk.launcher.componen

import android.app.Application
import com.bravavik.android.devicesdk.DeviceSdk

/** The launcher layer's Application: it starts the SDK modules once the launch is done. */
open class ZLauncherApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /** Starts the SDK modules (each checks whether it is enabled). */
    fun initComponents() {
        DeviceSdk.tryInit()
    }

    /** The launcher's data is in; nothing is waiting for it here. */
    fun aDataIsDone() {}

    companion object {
        lateinit var instance: ZLauncherApplication
    }
}
