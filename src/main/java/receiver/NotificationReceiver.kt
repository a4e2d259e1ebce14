/*
 * Handles notification broadcasts by opening the app's MainActivity with a push route extra and
 * then closing the notification shade. Every action, including ACTION_NOTIFICATION_CLICK, takes
 * this same path, and a null intent does nothing.
 */
package receiver

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zm.common.BaseApplication

class NotificationReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Action string matched in onReceive; any other action is handled identically.
         */
        const val ACTION_NOTIFICATION_CLICK = "notification_click"
    }

    /**
     * Lint is suppressed because "statusbar" is not one of the Context service constants.
     */
    @SuppressLint("WrongConstant")
    fun collapseStatusBar(context: Context) {
        // Uses reflection on the status bar service: API 16 and below expose collapse, later
        // versions collapsePanels. Any failure, such as a null service or a missing method, is
        // printed and swallowed, so onReceive carries on normally.
        try {
            val service = context.getSystemService("statusbar")
            val method = if (Build.VERSION.SDK_INT <= 16) {
                service.javaClass.getMethod("collapse")
            } else {
                service.javaClass.getMethod("collapsePanels")
            }
            method.invoke(service)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            when (it.action) {
                ACTION_NOTIFICATION_CLICK -> {
                    val application: Application = BaseApplication.app
                    // Started from the application context rather than an activity, so
                    // FLAG_ACTIVITY_NEW_TASK is required; the push extra carries a route string.
                    application.startActivity(Intent().apply {
                        component = ComponentName(
                            BaseApplication.app.packageName,
                            "com.mx.drarono.MainActivity"
                        )
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // 携带自定义参数
                        putExtra("push", "/mitefen/home")
                    })

                    // A null context skips only the shade collapse; the activity has already been
                    // started.
                    if (context != null) {
                        collapseStatusBar(context)
                    }

                }

                else -> {
                    val application: Application = BaseApplication.app
                    application.startActivity(Intent().apply {
                        component = ComponentName(
                            BaseApplication.app.packageName,
                            "com.mx.drarono.MainActivity"
                        )
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        putExtra("push", "/mitefen/home")
                    })

                    if (context != null) {
                        collapseStatusBar(context)
                    }
                }
            }
        }
    }
}
