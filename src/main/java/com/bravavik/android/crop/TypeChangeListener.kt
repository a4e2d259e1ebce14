package com.bravavik.android.crop

/** Told which crop ratio type was picked. */
interface TypeChangeListener {
    fun onTypeChanged(type: Int)
}
