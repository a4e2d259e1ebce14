/*
 * Relays a download's progress, failure and completion to a DynamicPlayerFragment, posting each
 * fragment update to the main thread in a GlobalScope coroutine. canSetWallpaper is true while
 * progress arrives and false once the download ends either way.
 */
package com.mx.mitefen.component

import com.bravavik.android.utils.AdLogger
import com.bravavik.android.download.FileDownloader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoWallpaperDownloadCallback(private val fragment: DynamicPlayerFragment,private val url:String ,private val index: Int): FileDownloader.DownloadCallback {
    // Download progress
    override fun onProgress(progress: Int) {
        if (!fragment.isVisible || fragment.isFinish) return

        fragment.canSetWallpaper = true
        GlobalScope.launch(Dispatchers.Main) {
            fragment.onDownloadProgress(progress)
        }
    }

    // Download failed
    override fun onError(e: Exception?) {
        // Cleared before the visibility check, so it resets even when the fragment is hidden or
        // finished.
        fragment.canSetWallpaper = false
        if (!fragment.isVisible || fragment.isFinish) return

        AdLogger.log("throw exception ====${e?.message}")
        GlobalScope.launch(Dispatchers.Main) {
            fragment.onDownloadFailed()
        }
    }

    // Download finished
    override fun onSuccess(file: File?) {
        fragment.canSetWallpaper = false
        // Unlike the other callbacks, success is still delivered while the fragment is hidden;
        // only isFinish stops it.
        if (fragment.isFinish) return

        val filePath = file!!.absolutePath
        GlobalScope.launch(Dispatchers.Main) {
            fragment.onDownloadSucceeded(filePath)
        }
    }
}
