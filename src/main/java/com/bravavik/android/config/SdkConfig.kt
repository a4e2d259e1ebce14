package com.bravavik.android.config

/** Which SDK modules this build runs. */
object SdkConfig {
    fun isDeviceSdkEnabled(): Boolean = true
}
