/*
 * One shared instance reports whether a given permission is granted to an activity; the two
 * getters return the calendar read and write permission names to pass in.
 */
package com.bravavik.android.calendar

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Whether the calendar permissions the task pages' reminders need are held. */
class CalendarPermissionChecker private constructor() {
    fun readCalendarPermission(): String = Manifest.permission.READ_CALENDAR
    fun writeCalendarPermission(): String = Manifest.permission.WRITE_CALENDAR

    /**
     * A null activity yields false without querying.
     */
    fun hasPermission(activity: Activity?, permission: String): Boolean =
        activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        val instance = CalendarPermissionChecker()
    }
}
