package com.bravavik.android.util

import com.bravavik.android.xc.c

/** Build-time settings of the SDK modules. */
object ConfigReader {
    fun getString(key: String): String = when (key) {
        "DEFAULT_QID" -> c.DEFAULT_QID
        else -> ""
    }
}
