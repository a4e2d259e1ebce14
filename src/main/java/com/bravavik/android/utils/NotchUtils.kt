package com.bravavik.android.utils

import android.content.res.Resources

/** The height of the status bar, which a page's app bar leaves free. */
class NotchUtils private constructor() {
    fun topInset(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    companion object {
        val instance: NotchUtils by lazy { NotchUtils() }
    }
}
