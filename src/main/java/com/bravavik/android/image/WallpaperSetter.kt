package com.bravavik.android.image

import android.content.Context
import android.view.View

/**
 * Sets a picture file as the wallpaper through the system's WallpaperManager; the callback gets 0
 * when it was set and 1 when it failed. [view] is the view that asked for it (not needed here).
 */
object WallpaperSetter {

    fun setWallpaper(context: Context?, path: String, view: View?, callback: (Int) -> Unit) {
        if (context == null) {
            callback(1)
            return
        }
        try {
            WallpaperUtils.setHomeWallpaper(context, path, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            callback(1)
        }
    }
}
