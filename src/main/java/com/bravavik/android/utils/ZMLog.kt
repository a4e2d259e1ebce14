/*
 * Sends error messages, or throwables with their stack traces, to the Android log under one tag.
 */
package com.bravavik.android.utils

import android.util.Log

/** The launcher's error log. */
object ZMLog {
    private const val TAG = "ZMLauncher"

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun e(error: Throwable) {
        Log.e(TAG, error.message, error)
    }
}
