package com.bravavik.android.fc

/** Whether the app came back through the hot-start splash. */
class b {
    companion object a {
        @Volatile
        var hotStartBack = false
            private set

        fun b(back: Boolean) {
            hotStartBack = back
        }
    }
}
