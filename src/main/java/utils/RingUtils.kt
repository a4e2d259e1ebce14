package utils

import android.media.Ringtone
import android.media.RingtoneManager
import com.zm.common.Kue

/**
 * Short sounds of the app: the device's notification sound played when an operate pop-up shows
 * ([startOperate]), a task is started ([startRing]) or an activity banner is tapped
 * ([startActivitiesClick]); [stopRing] stops the one playing.
 */
object RingUtils {
    private var ringtone: Ringtone? = null

    private fun play() {
        stopRing()
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) ?: return
        ringtone = RingtoneManager.getRingtone(Kue.context, uri)?.also { it.play() }
    }

    fun startOperate() = play()

    fun startRing() = play()

    fun startActivitiesClick() = play()

    fun stopRing() {
        ringtone?.stop()
        ringtone = null
    }
}
