package com.bravavik.android.jc

import android.os.Handler
import android.os.Looper

/** Runs blocks on the main thread until it is cleared ([a]), which drops what is still waiting. */
class c {
    private val handler = Handler(Looper.getMainLooper())

    fun execute(block: () -> Unit) {
        handler.post(block)
    }

    fun a() {
        handler.removeCallbacksAndMessages(null)
    }
}
