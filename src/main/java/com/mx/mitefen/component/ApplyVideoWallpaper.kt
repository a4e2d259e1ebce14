package com.mx.mitefen.component

import android.app.WallpaperManager
import android.view.View
import android.widget.FrameLayout
import com.mx.mitefen.R
import com.mx.mitefen.service.VideoWallpaper
import com.zm.common.Kue
import configs.preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun DynamicPlayerFragment.applyVideoWallpaper(path: String) {
    // Only requireView and the launch are covered; failures inside the IO coroutine are not caught
    // here.
    try {
        requireView().findViewById<FrameLayout>(R.id.progress_view).visibility = View.GONE
        // Taken while attached: the coroutine may run after the fragment has left.
        val context = requireContext()
        GlobalScope.launch(Dispatchers.IO) {
            val wallpaperManager = WallpaperManager.getInstance(context)
            // A live wallpaper is active and a stored video desktop path exists
            if (wallpaperManager.wallpaperInfo != null && preferences(Kue.get()).getString(
                    "video_desktop_path", ""
                ) != ""
            ) {
                // The service reloads the saved path if its wallpaper runs, else opens the picker.
                VideoWallpaper.applyVideoWallpaper(this@applyVideoWallpaper, path) {
                    GlobalScope.launch(Dispatchers.Main) {
                        // Both branches report completion on the main thread with the same
                        // arguments.
                        showSetResultDialog(0, 0)
                    }
                }
            } else {
                VideoWallpaper.applyVideoWallpaper(this@applyVideoWallpaper, path) {
                    GlobalScope.launch(Dispatchers.Main) {
                        showSetResultDialog(0, 0)
                    }
                }
            }
        }
    } catch (t: Exception) {
    }
}
