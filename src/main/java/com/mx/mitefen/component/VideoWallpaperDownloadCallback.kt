package com.mx.mitefen.component

import com.bravavik.android.jc.r
import com.bravavik.android.download.b
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoWallpaperDownloadCallback(private val fragment: DynamicPlayerFragment,private val url:String ,private val index: Int): b.f {
    // Download progress
    override fun a(progress: Int) {
        // Progress arriving after the fragment is hidden or exiting is dropped, so no update
        // reaches a view that is going away.
        if (!fragment.isVisible || fragment.isExiting) return

        // Marks a wallpaper set as in progress; failure and success both clear it again.
        fragment.isSettingWallpaper = true
        // Fragment UI calls are posted to the main dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            fragment.onDownloadProgress(progress)
        }
    }

    // Download failed
    override fun b(e: Exception?) {
        if (!fragment.isVisible || fragment.isExiting) return

        fragment.isSettingWallpaper = false
        if (fragment.isExiting) return

        r.b.a("throw exception ====${e?.message}")
        GlobalScope.launch(Dispatchers.Main) {
            fragment.onDownloadFailed()
        }
    }

    // Download finished
    override fun c(file: File?) {
        if (!fragment.isVisible || fragment.isExiting) return

        fragment.isSettingWallpaper = false
        val filePath = file!!.absolutePath
        GlobalScope.launch(Dispatchers.Main) {
            fragment.onDownloadSucceeded(filePath)
        }
    }
}
