/*
 * Hides the progress overlay and returns its bar to zero.
 */
package com.mx.mitefen.component

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.mx.mitefen.R

fun DynamicPlayerFragment.resetVideoProgress() {
    // requireView throws once the view is gone; that exception is swallowed.
    try {
        requireView().findViewById<FrameLayout>(R.id.progress_view).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress).progress = 0
    } catch (exception: Exception) {
    }
}
