/*
 * Sets the progress bar to the given value unless the fragment is finishing, ignoring a missing
 * view.
 */
package com.mx.mitefen.component

import android.widget.ProgressBar
import com.mx.mitefen.R

fun DynamicPlayerFragment.updateVideoProgress(progress: Int) {
    if (!isFinish) {
        try {
            requireView().findViewById<ProgressBar>(R.id.progress).progress = progress
        } catch (exception: Exception) {
        }
    }
}
