/*
 * Plays a reward video ad whose holder another part of the app stored in IflyAdHolder.registry
 * under the intent's "key" extra, and counts down its length in whole seconds. onCreate fetches
 * the holder, puts the ad's video view into the full-screen container, records that view and
 * container pair under the same key and starts playback. The countdown lives in time: onPause
 * cancels the timer and keeps what remains, onResume starts a new timer from that value. The
 * activity finishes when the timer runs out, and on destroy it releases the ad and runs the
 * callback stored under the key.
 */
package ad.ifly

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.iflytek.voiceads.IFLYVideoAd
import com.iflytek.voiceads.conn.VideoDataRef
import selviria.ad.R
import java.util.Locale

class IFLYRewardVideoActivity : AppCompatActivity() {

    private var adContainer: RelativeLayout? = null
    private var videoAd: IFLYVideoAd? = null
    private var mCountDownText: TextView? = null
    private var timer: CountDownTimer? = null
    /**
     * Milliseconds still to count; it carries the remaining time across pause and resume.
     */
    internal var time: Long = 0
    private var duration: Long = 0
    /**
     * Taken from the registry by key and invoked once in onDestroy.
     */
    private var callback: (() -> Unit)? = null
    private var adView: ViewGroup? = null
    private var ref: VideoDataRef? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent.getStringExtra("key")
        val holder = IflyAdHolder.registry.ads()[key] as IflyAdHolder?
        if (key.isNullOrEmpty() || holder == null) {
            finish()
            return
        }
        callback = IflyAdHolder.registry.callbacks()[key]
        setContentView(R.layout.ifly_video_activity)
        adContainer = findViewById(R.id.ifly_video_ad_view)
        videoAd = holder.getVideoAd()
        ref = holder.getDataRef()
        adView = videoAd?.videoView
        IflyAdHolder.registry.pairs()[key] = adView!! to adContainer!!
        adView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        adContainer?.addView(adView)
        videoAd?.showAd(0)
        mCountDownText = findViewById(R.id.count_down_text)
        // Scales the ad's duration by 1000 into milliseconds, e.g. 15 gives 15000.
        duration = ref?.duration!! * 1000L
        time = duration
        mCountDownText?.setOnClickListener(CountDownClickListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        videoAd?.release()
        callback?.invoke()
    }

    /**
     * Left empty, so the back key cannot leave the ad.
     */
    override fun onBackPressed() {}

    override fun onPause() {
        super.onPause()
        videoAd?.onPause()
        timer?.cancel()
        timer = null
        mCountDownText?.apply {
            // Under one second left the label reads "关闭" instead of a number.
            if (time < 1000) {
                text = "关闭"
            } else {
                text = String.format(Locale.CHINA, "%d", time / 1000)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        videoAd?.onResume()
        Log.d("IFLYRewardVideoActivity", "time = " + time)
        timer?.cancel()
        timer = null
        mCountDownText?.apply {
            // With less than one second left no new timer starts, so the screen no longer closes
            // by itself.
            if (time < 1000) {
                text = "关闭"
            } else {
                text = String.format(Locale.CHINA, "%d", time / 1000)
                // E.g. 15000 ms left shows "15" and then ticks each second; when the timer ends
                // the activity finishes.
                timer = object : CountDownTimer(time, 1000L) {
                    override fun onFinish() {
                        finish()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        time = millisUntilFinished
                        mCountDownText?.text = String.format(Locale.CHINA, "%d", millisUntilFinished / 1000)
                    }
                }
                timer?.start()
            }
        }
    }

}
