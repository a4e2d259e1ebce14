package com.bravavik.android.ug

import android.content.Context
import android.content.pm.PackageManager

/** Package checks. */
class d {
    companion object c {
        /** True when a package of that name is installed. */
        fun f(context: Context, packageName: String?): Boolean {
            if (packageName.isNullOrEmpty()) return false
            return try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
