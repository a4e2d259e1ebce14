/*
 * Sends compressor messages to Logcat under one tag, and only while enabled, which stays off until
 * setEnabled(true) is called.
 */
package com.bravavik.android.compress

import android.util.Log

internal object CompressLog {

    private const val TAG = "Compressor"

    /**
     * One process-wide switch that every log method checks.
     */
    private var enabled = false

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun debug(message: String?) {
        if (enabled) {
            Log.d(TAG, message)
        }
    }

    fun info(message: String?) {
        if (enabled) {
            Log.i(TAG, message)
        }
    }

    fun warn(message: String?) {
        if (enabled) {
            Log.w(TAG, message)
        }
    }

    fun error(message: String?) {
        if (enabled) {
            Log.e(TAG, message)
        }
    }

}
