/*
 * Counts today's steps from the step counter, which gives a running total since boot. Each reading
 * turns that total into today's count against a stored base and saves step_day, step_base and
 * today_steps in preferences; todaySteps reads the count back and returns zero for a stale day.
 * onStartCommand keeps the service in the foreground, and onDestroy unregisters the listener that
 * onCreate registered.
 */
package com.mx.mitefen.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.edit
import configs.prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Counts today's steps from the device's step counter and keeps the count in the app's
 * preferences (`today_steps`); runs in the foreground while started. A new day counts from zero.
 */
class TodayStepService : Service(), SensorEventListener {
    private var sensorManager: SensorManager? = null

    override fun onCreate() {
        super.onCreate()
        // Without a sensor manager or a step counter nothing is registered, so no count is ever
        // stored.
        sensorManager = (getSystemService(Context.SENSOR_SERVICE) as? SensorManager)?.also { manager ->
            manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)?.let {
                manager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder = Binder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O, and startForeground needs one
            // there.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, "计步", NotificationManager.IMPORTANCE_MIN))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_menu_directions)
            .setContentTitle("今日步数 ${todaySteps(this)}")
            .build()
        startForeground(NOTIFICATION_ID, notification)
        // START_STICKY asks the system to start the service again after it kills it.
        return START_STICKY
    }

    override fun onSensorChanged(event: SensorEvent) {
        // the counter counts from the last boot: today's steps are the distance from today's base
        val total = event.values[0].toInt()
        val sp = prefs(this)
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val sameDay = sp.getString("step_day", "") == today
        // With no stored base yet, the first reading becomes the base and counts as zero. Example:
        // a new day's first reading of 12000 sets base 12000; a later 12500 stores 500 steps.
        var base = sp.getInt("step_base", total)
        if (!sameDay) base = total
        else if (total < base) base = total - sp.getInt("today_steps", 0) // rebooted today
        sp.edit {
            putString("step_day", today)
            putInt("step_base", base)
            putInt("today_steps", total - base)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onDestroy() {
        // Unregisters before teardown so the sensor stops delivering readings to a destroyed
        // service.
        sensorManager?.unregisterListener(this)
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL = "today_step"
        private const val NOTIFICATION_ID = 1001

        /** Today's steps counted so far. */
        fun todaySteps(context: Context): Int {
            val sp = prefs(context)
            val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
            return if (sp.getString("step_day", "") == today) sp.getInt("today_steps", 0) else 0
        }
    }
}
