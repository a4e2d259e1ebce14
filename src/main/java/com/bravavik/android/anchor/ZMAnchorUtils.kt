package com.bravavik.android.anchor

import com.bravavik.android.devicesdk.DeviceSdk

/** Launch anchors: the last one says the launcher handed over to the app. */
object ZMAnchorUtils {
    fun setJhAnchor() {
        DeviceSdk.reportAnchor(DeviceSdk.CODE_FOUR)
    }
}
