package com.bravavik.android.vc

/** What the agreement dialog's two links do: [d] the user agreement, [e] the privacy policy. */
abstract class b {
    abstract fun d()
    abstract fun e()
}
