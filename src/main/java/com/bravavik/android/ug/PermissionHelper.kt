package com.bravavik.android.ug

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The call-phone permission of the task pages: whether the dialer may be opened. */
class PermissionHelper private constructor() {
    fun permissionName(): String = Manifest.permission.CALL_PHONE

    /** True once [permission] is granted, so the call can go ahead. */
    fun shouldRequest(activity: Activity?, permission: String): Boolean =
        activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        val instance = PermissionHelper()
    }
}
