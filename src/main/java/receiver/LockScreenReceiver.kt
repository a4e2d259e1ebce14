/*
 * Broadcast receiver whose onReceive ignores every intent, so receiving one has no effect.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 锁屏广播接收者
 */
class LockScreenReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
    }


}
