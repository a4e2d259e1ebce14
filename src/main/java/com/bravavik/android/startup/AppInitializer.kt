/*
 * Three separate steps on the activity's window. prepare adds the flag that lets the window draw
 * its own status bar color, and configure sets that color transparent. applyFlags lays the content
 * out under the bar, adding dark icons on API 23 and above when asked; it replaces all of the
 * decor's earlier flags.
 */
package com.bravavik.android.startup

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/** The main window's look: drawn under a transparent status bar, with dark icons if asked. */
object AppInitializer {
    fun prepare(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    fun configure(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    fun applyFlags(activity: Activity, darkIcons: Boolean) {
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity.window.decorView.systemUiVisibility = flags
    }
}
