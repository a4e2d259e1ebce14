package com.bravavik.android.utils

import android.app.Application
import android.util.Log
import android.content.Context
import android.widget.Toast

/**
 * The app's one logger. The other logger names in the code (util, log, jc, og ...) point here.
 * Messages go to logcat under a tag; nothing is logged before [init] in a release-like run only
 * when [enabled] is turned off.
 */
object AdLogger {
    const val DEFAULT_TAG = "AdLogger"
    var enabled = true
    val instance: AdLogger get() = this

    fun init(app: Application) {
        enabled = app.getSharedPreferences("ad_logger", Context.MODE_PRIVATE).getBoolean("debug", true)
    }

    fun log(tag: String, message: String) {
        if (enabled) Log.d(tag, message)
    }

    fun log(message: String) = log(DEFAULT_TAG, message)

    fun tag(tag: String): Tagged = Tagged(tag)

    fun withTag(tag: String): Tagged = Tagged(tag)

    class Tagged(private val tag: String) {
        fun log(message: String) = AdLogger.log(tag, message)
        fun d(message: String) = AdLogger.log(tag, message)
        fun debug(message: String) = d(message)

        fun e(message: String) {
            if (enabled) Log.e(tag, message)
        }

        fun error(message: String) = e(message)

        fun e(error: Throwable) {
            if (enabled) Log.e(tag, error.toString(), error)
        }
    }

    // settings screen's hidden switch
    /** Turns the logging on or off and keeps the choice in the app's preferences. */
    fun setDebugMode(context: Context, on: Boolean) {
        enabled = on
        context.getSharedPreferences("ad_logger", Context.MODE_PRIVATE).edit().putBoolean("debug", on).apply()
    }

    /** Shows whether the logging is on. */
    fun showDebugInfo(context: Context) {
        Toast.makeText(context, "AdLogger debug: " + (if (enabled) "on" else "off"), Toast.LENGTH_LONG).show()
    }
}
