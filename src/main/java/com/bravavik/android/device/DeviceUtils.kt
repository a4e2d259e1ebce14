package com.bravavik.android.device

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.zm.common.Kue
import configs.prefs

/** What the server said of this device, and whether the app may read the phone state. */
object DeviceUtils {
    /** The server's device check marked it as blacklisted (or unknown). */
    fun isBlackDevice(): Boolean = prefs(Kue.context).getBoolean("black_device", false)

    var phoneStateGranted = false
        private set

    fun refreshPermissionState() {
        phoneStateGranted = ContextCompat.checkSelfPermission(
            Kue.context, android.Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
    }
}
