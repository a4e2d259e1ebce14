/*
 * Adds a daily calendar reminder. show builds today's start time at the given hour and has
 * addEvent insert a ten-minute event that repeats daily. When an event id comes back, it has
 * addReminder attach an alert to that event. addEvent gets its calendar from calendarId, which
 * takes the first visible calendar the app may write to, or otherwise creates a local one that
 * later calls then find. Any failure in addEvent yields null, and then no reminder is added.
 */
package com.bravavik.android.report

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import java.util.Calendar
import java.util.TimeZone

/**
 * The task pages' calendar reminders: events in the user's calendar (a local one made for the app
 * when there is none), with an alarm. Needs the calendar permissions; without them, or without a
 * calendar provider, nothing is added (null).
 */
object Notifier {
    private const val ACCOUNT = "drarono"
    /**
     * One hour in milliseconds; show uses a sixth of it, 600,000 ms, as the event's length.
     */
    private const val HOUR = 60 * 60 * 1000L

    /** A daily reminder with [text] at [hour] o'clock, from today. */
    fun show(context: Context?, text: String, hour: Int = 20) {
        context ?: return
        // Today at hour:00:00.000 in local time, even when that hour has already passed; hour 20
        // gives today 20:00.
        val start = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        addEvent(context, text, start, start + HOUR / 6, "FREQ=DAILY")?.let { addReminder(context, it) }
    }

    /** Adds an event; [rrule] repeats it. Its id, or null. */
    fun addEvent(context: Context, title: String, start: Long, end: Long, rrule: String?): Long? = try {
        // This lookup is inside the try, so an exception from it, such as a missing calendar
        // permission, also ends in null.
        val calendarId = calendarId(context)
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.HAS_ALARM, 1)
            if (rrule == null) {
                put(CalendarContract.Events.DTEND, end)
            } else {
                put(CalendarContract.Events.RRULE, rrule)
                // A repeating event takes a duration instead of an end; a span of 600,000 ms
                // becomes "P600S".
                put(CalendarContract.Events.DURATION, "P" + (end - start) / 1000 + "S")
            }
        }
        // When no calendar was found or made, nothing is inserted; otherwise the id is read from
        // the new event's URI.
        if (calendarId == null) null
        else context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)?.let { ContentUris.parseId(it) }
    } catch (e: Exception) {
        null
    }

    /** An alarm at the start of event [eventId]. */
    fun addReminder(context: Context, eventId: Long) {
        try {
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                // Zero minutes: the alert fires at the event's start.
                put(CalendarContract.Reminders.MINUTES, 0)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            })
        } catch (e: Exception) {
        }
    }

    private fun calendarId(context: Context): Long? {
        // Finds the first visible calendar with contributor access or more; returning from inside
        // use still closes the cursor.
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= " + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR, null, null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        // The provider lets only sync adapters create calendars, so this insert goes through a
        // sync-adapter URI for a local account named ACCOUNT.
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build()
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT)
            put(CalendarContract.Calendars.VISIBLE, 1)
            // The calendar is visible and has owner access, so the query above matches it on later
            // calls.
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        return context.contentResolver.insert(uri, values)?.let { ContentUris.parseId(it) }
    }
}
