/*
 * Broadcasts the notification-click action to the app's own package and checks that the receiver
 * starts MainActivity with the push extra /mitefen/home.
 */
package com.mx.drarono

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import receiver.NotificationReceiver

@RunWith(RobolectricTestRunner::class)
class NotificationReceiverTest {
    @Test
    fun notificationClickOpensMainWithThePushRoute() {
        val app: android.app.Application = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(NotificationReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.packageName))
        // The broadcast is delivered on the main looper, so it must be idled before the started
        // activity can be read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("/mitefen/home", started.getStringExtra("push"))
    }
}
