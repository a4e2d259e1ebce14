package com.bravavik.android.process

import android.app.Application
import android.content.Context
import android.os.Build

/** Tells the app's side processes (which skip the main process's setup) from the main one. */
object ProcessHelper {
    fun shouldSkip(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val name = Application.getProcessName() ?: return false
        return name != context.packageName
    }
}
