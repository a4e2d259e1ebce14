package com.bravavik.android.privacy

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.bravavik.android.utils.ZMLog

/**
 * The launcher's permission check: it notes which of the app's permissions are still missing and
 * goes on; the main screen asks for them (MainFragment), with its own hint and intervals.
 */
object ZXXPermissions {
    private val permissions = arrayOf(
        android.Manifest.permission.READ_PHONE_STATE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    fun checkRequestPermissionsProcess(activity: Activity, onDone: () -> Unit) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        ZMLog.e("missing permissions: $missing")
        onDone()
    }
}
