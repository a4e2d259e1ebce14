package com.bravavik.android.s0

import android.content.Context
import configs.prefs

/** Writes a string into the app's preferences. */
class k {
    companion object b {
        fun e(context: Context, key: String, value: String) {
            prefs(context).edit().putString(key, value).apply()
        }
    }
}
