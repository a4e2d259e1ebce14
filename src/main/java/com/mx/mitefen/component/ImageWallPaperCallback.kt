package com.mx.mitefen.component

import com.bravavik.android.download.FileDownloader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Progress and failure are skipped unless the fragment is visible, success only when it is
 * finishing; an event is forwarded on the main thread with this instance.
 */
class ImageWallPaperCallback(
    private val fragment: DynamicPlayerFragment,
    private val path: String,
    private val index: Int
) : FileDownloader.DownloadCallback {
    override fun onProgress(progress: Int) {
        if (fragment.isVisible && !fragment.isFinish) {
            GlobalScope.launch(Dispatchers.Main) {
                fragment.imageDownloadProgress(this@ImageWallPaperCallback, progress)
            }
        }
    }

    override fun onError(e: Exception?) {
        // Cleared before the visibility check, so the flag resets even when the fragment is
        // hidden.
        fragment.canSetWallpaper = false
        // Unlike the other two events, this one is still delivered while the fragment is exiting.
        if (fragment.isVisible) {
            GlobalScope.launch(Dispatchers.Main) {
                fragment.imageDownloadFailed(this@ImageWallPaperCallback, e)
            }
        }
    }

    override fun onSuccess(file: File?) {
        fragment.canSetWallpaper = false
        if (!fragment.isFinish) {
            GlobalScope.launch(Dispatchers.Main) {
                fragment.imageDownloadSuccess(this@ImageWallPaperCallback, file)
            }
        }
    }
}
