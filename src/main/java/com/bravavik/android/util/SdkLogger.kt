package com.bravavik.android.util

import com.bravavik.android.utils.AdLogger

/** The SDK modules' log. */
object SdkLogger {
    fun log(message: String) = AdLogger.log("SdkLogger", message)
}
