package com.mx.mitefen.component

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.bravavik.android.image.j
import com.bravavik.android.jc.r
import com.mx.mitefen.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Hides the progress overlay and hands the file to the wallpaper setter off the main thread.
internal fun DynamicPlayerFragment.applyWallpaperFile(file: File?) {
    // Cleared before any view lookup, so it resets even when the lookups below throw.
    settingWallpaper = false
    try {
        requireView().findViewById<FrameLayout>(R.id.progress_view).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.setting_paper_fl).visibility = View.VISIBLE
        // A null file throws here; the outer catch swallows it after the overlays have already
        // switched.
        val videoPath: String = file!!.absolutePath
        if (context != null) {
            GlobalScope.launch(Dispatchers.IO) {
                j.a.b(
                    context,
                    videoPath,
                    view?.findViewById<FrameLayout>(R.id.setting_paper_fl),
                    { success: Int ->
                        GlobalScope.launch(Dispatchers.Main) {
                            // The result comes back on Main because view visibility can only
                            // change there; if the view is gone, the catch drops it.
                            try {
                                requireView().findViewById<FrameLayout>(R.id.setting_paper_fl)
                                    .visibility = View.GONE
                                onWallpaperSet(success, 0)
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
    // Set on every progress tick; applyWallpaperFile clears it.
    settingWallpaper = true
    if (!exiting) {
        try {
            requireView().findViewById<ProgressBar>(R.id.progress).progress = progress
        } catch (e: Exception) {
        }
    }
}

internal fun DynamicPlayerFragment.reportFailure(exception: Exception?) {
    r.b.a("throw exception ====" + exception?.message)
    if (!exiting) {
        try {
            requireView().findViewById<FrameLayout>(R.id.progress_view).visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.progress).progress = 0
        } catch (ignored: Exception) {
        }
    }
}
