/*
 * Extension functions on DynamicPlayerFragment that turn download callbacks into UI updates. When
 * an image file arrives, they set it as the wallpaper off the main thread. Progress and failure
 * reports touch the progress bar only while isFinish is false. The canSetWallpaper flag turns true
 * on each progress report and false once a file arrives. Video-download events pass straight to
 * the fragment's own video methods. View lookups sit in try blocks that drop their exceptions, so
 * an update made while requireView throws does nothing.
 */
package com.mx.mitefen.component

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.bravavik.android.image.WallpaperSetter
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Hides the progress overlay and hands the file to the wallpaper setter off the main thread.
internal fun DynamicPlayerFragment.applyWallpaperFile(file: File?) {
    canSetWallpaper = false
    try {
        requireView().findViewById<FrameLayout>(R.id.progress_view).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.setting_paper_fl).visibility = View.VISIBLE
        val videoPath: String = file!!.absolutePath
        val ctx = context
        if (ctx != null) {
            // The context is read before the launch. Inside the IO block the overlay is looked up
            // with view?, so it is null if the fragment has lost its view by then.
            GlobalScope.launch(Dispatchers.IO) {
                WallpaperSetter.setWallpaper(
                    ctx,
                    videoPath,
                    view?.findViewById<FrameLayout>(R.id.setting_paper_fl),
                    { success: Int ->
                        GlobalScope.launch(Dispatchers.Main) {
                            // The setter's result is handled on Main, where the overlay is hidden
                            // and the dialog is shown. The success code is passed through
                            // unchanged, with 0 as the second argument.
                            try {
                                requireView().findViewById<FrameLayout>(R.id.setting_paper_fl)
                                    .visibility = View.GONE
                                showSetResultDialog(success, 0)
                            } catch (e: Exception) {
                            }
                        }
                    })
            }
        }
    } catch (e: Exception) {
    }
}

internal fun DynamicPlayerFragment.reportProgress(progress: Int) {
    // This flag is set before the isFinish check, so it changes even when the bar is not updated.
    canSetWallpaper = true
    if (!isFinish) {
        try {
            requireView().findViewById<ProgressBar>(R.id.progress).progress = progress
        } catch (e: Exception) {
        }
    }
}

internal fun DynamicPlayerFragment.reportFailure(exception: Exception?) {
    AdLogger.log("throw exception ====" + exception?.message)
    if (!isFinish) {
        try {
            requireView().findViewById<FrameLayout>(R.id.progress_view).visibility = View.GONE
            // Resetting the bar to 0 lets the next download start from an empty bar.
            requireView().findViewById<ProgressBar>(R.id.progress).progress = 0
        } catch (ignored: Exception) {
        }
    }
}

// What VideoWallpaperDownloadCallback reports, on the main thread.
internal fun DynamicPlayerFragment.onDownloadProgress(progress: Int) = updateVideoProgress(progress)

internal fun DynamicPlayerFragment.onDownloadFailed() = resetVideoProgress()

internal fun DynamicPlayerFragment.onDownloadSucceeded(path: String) = applyVideoWallpaper(path)

// What ImageWallPaperCallback reports, on the main thread.
internal fun DynamicPlayerFragment.imageDownloadProgress(callback: ImageWallPaperCallback, progress: Int) =
    reportProgress(progress)

internal fun DynamicPlayerFragment.imageDownloadFailed(callback: ImageWallPaperCallback, e: Exception?) =
    reportFailure(e)

internal fun DynamicPlayerFragment.imageDownloadSuccess(callback: ImageWallPaperCallback, file: File?) =
    applyWallpaperFile(file)
