package com.bravavik.android.crop

/** Told the crop window's current size in pixels. */
interface SizeChangeListener {
    fun onSizeChanged(width: Int, height: Int)
}
