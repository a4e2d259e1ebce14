/*
 * Plays a reward video ad whose description arrives as JSON, either from the saved state or from
 * the intent extra. The video file is fetched through Glide on a background coroutine, and its
 * path is handed to the VideoView on the main thread. Playback, click, mute and retry events go to
 * separate listener classes that are constructed with this activity and with the listener from the
 * static RewardListenerHolder. Position, finish flag and ad JSON survive recreation through
 * onSaveInstanceState. onResume seeks back to the stored position and restarts the countdown with
 * the remaining time.
 */
package ad.dsp

import ad.AdClickBinder
import ad.dsp.data.RewardVideoAd
import ad.dsp.repository.DspReportRepository
import ad.repository.AdReportRepository
import ad.utils.ClickHandler
import ad.utils.loadImage
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRatingBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import com.zm.common.util.CommonActivityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import selviria.ad.R
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Locale

class DspRewardVideoActivity : AppCompatActivity(), View.OnTouchListener {

    private val simpleDateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
    /**
     * Playback position in milliseconds: onPause fills it from VideoView.currentPosition, onResume
     * seeks to it, and it is saved under "currentCount".
     */
    internal var currentCount = 0
    /**
     * onResume subtracts currentCount from this value to get the remaining countdown, so both must
     * use the same unit; for example 30000 minus 12000 restarts the timer with 18000.
     */
    internal var duration = 0L
    internal var videoInit = false
    var countDownTimer: CountDownTimer? = null
    /**
     * Once true, onResume no longer restarts playback, and onTouch starts reporting click
     * coordinates; the flag is saved across recreation.
     */
    var isPlayFinish = false
    var isMute = false
    var isDownloading = false
    internal var videoView: VideoView? = null
    internal var progress_bar: ProgressBar? = null
    internal var cover_image: ImageView? = null
    internal var countDownTv: TextView? = null
    internal var mute_close_img: ImageView? = null
    private var videoLoadJob: Job? = null
    private var shakeAnimator: ObjectAnimator? = null
    private var ad_bottom_layout: View? = null
    private var ad_center_layout: View? = null
    private var ad_bottom_download: TextView? = null
    private var ad_center_download: TextView? = null
    private var ad_bottom_title: TextView? = null
    private var ad_bottom_img: ImageView? = null
    private var ad_center_img: ImageView? = null
    private var ad_center_content: TextView? = null
    private var ad_bottom_num_comment: TextView? = null
    private var ad_bottom_start_num: AppCompatRatingBar? = null
    private var ad_center_num_star: AppCompatRatingBar? = null
    private var ad_center_user_num: View? = null
    private var ad_center_comment: TextView? = null
    /**
     * Gson gives null here when no JSON was found in either the saved state or the intent, and
     * most methods then skip their work.
     */
    var adSlot: RewardVideoAd? = null
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The window settings are reapplied on every focus change, not just once at creation.
        CommonActivityHelper.updateWindow(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zk_reward_video)
        ad_bottom_download = findViewById(R.id.ad_bottom_download)
        ad_center_download = findViewById(R.id.ad_center_download)
        videoView = findViewById(R.id.videoView)
        progress_bar = findViewById(R.id.progress_bar)
        cover_image = findViewById(R.id.cover_image)
        mute_close_img = findViewById(R.id.mute_close_img)
        countDownTv = findViewById(R.id.countDownTv)
        ad_bottom_layout = findViewById(R.id.ad_bottom_layout)
        ad_center_layout = findViewById(R.id.ad_center_layout)
        ad_bottom_img = findViewById(R.id.ad_bottom_img)
        ad_center_img = findViewById(R.id.ad_center_img)
        ad_bottom_title = findViewById(R.id.ad_bottom_title)
        ad_center_content = findViewById(R.id.ad_center_content)
        ad_bottom_num_comment = findViewById(R.id.ad_bottom_num_comment)
        ad_bottom_start_num = findViewById(R.id.ad_bottom_start_num)
        ad_center_num_star = findViewById(R.id.ad_center_num_star)
        ad_center_user_num = findViewById(R.id.ad_center_user_num)
        ad_center_comment = findViewById(R.id.ad_center_comment)
        initAd(savedInstanceState)
    }

    /**
     * Saved state is read before the intent, so a recreated activity keeps the ad it was showing
     * and the position it reached. The prepared, completion and error listeners are attached
     * before loading starts, so they are in place when start() runs.
     */
    private fun initAd(savedInstanceState: Bundle?) {
        val listener: RewardAdInteractionListener? = RewardListenerHolder.listener
        val rewardAdJson: String? =
            savedInstanceState?.getString("adSlot") ?: intent.getStringExtra("adSlot")
        // A missing bundle or key gives 0 and false, which means play from the start.
        currentCount = savedInstanceState?.getInt("currentCount") ?: 0
        isPlayFinish = savedInstanceState?.getBoolean("isPlayFinish") ?: false
        adSlot = AdReportRepository.gson.fromJson(rewardAdJson, RewardVideoAd::class.java)
        setClickListener(listener)
        adSlot?.let {
            val buttonText = it.buttontext
            buttonText?.let {
                ad_bottom_download?.text = it
                ad_center_download?.text = it
            }
        }
        videoView?.setOnPreparedListener(PreparedListener(this, listener))
        videoView?.setOnCompletionListener(CompletionListener(this, listener))
        videoView?.setOnErrorListener(ErrorListener(this, listener))
        // Glide's submit().get() blocks until the file is cached, so it runs in a coroutine off
        // the main thread. The Job is kept so that onDestroy can cancel the load.
        videoLoadJob = GlobalScope.launch {
            try {
                val file =
                    Glide.with(this@DspRewardVideoActivity).asFile()
                        .load(adSlot?.main_video_1).submit().get()
                // VideoView may only be touched on the main thread, so the path and start call are
                // switched to Dispatchers.Main.
                launch(Dispatchers.Main) {
                    videoView?.setVideoPath(file.path)
                    videoView?.start()
                }
            } catch (e: Exception) {
                // On any load failure the user sees a message, and the close icon is shown. The
                // listener and both report repositories are told of the failure. The bottom ad
                // card is then shown without a video, and tapping the icon now means retry rather
                // than mute.
                launch(Dispatchers.Main) {
                    Toast.makeText(this@DspRewardVideoActivity, "\u52a0\u8f7d\u89c6\u9891\u8d44\u6e90\u5f02\u5e38", Toast.LENGTH_LONG).show()
                    mute_close_img?.visibility = View.VISIBLE
                    mute_close_img?.setImageResource(R.drawable.ic_close_video_ad)
                    listener?.onVideoError()
                    adSlot?.let {
                        AdReportRepository.report(
                            "zmdsp_zhike_video",
                            it.sspName,
                            it.strategyId,
                            "zhike_video_loading_fail"
                        )
                        DspReportRepository.report(
                            "fail",
                            it.sspName,
                            it.strategyId,
                            "dsp_video",
                            adSlot?.report_data,
                            it.codeId,
                            adSlot?.response,
                            adSlot?.plan_id,
                            40005,
                            "dsp_video_loading_fail exception",
                            adSlot?.request
                        )
                    }
                    initBottom(adSlot)
                    mute_close_img?.setOnClickListener(
                        RetryLoadClickListener(
                            this@DspRewardVideoActivity
                        )
                    )
                }
            }
        }
    }

    /**
     * The activity itself is the touch listener for both layouts and the video, so it can see
     * every release. Clicks still go to the separate click listener classes.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setClickListener(listener: RewardAdInteractionListener?) {
        mute_close_img?.setOnClickListener(MuteCloseClickListener(this))
        ad_bottom_layout?.setOnClickListener(BottomLayoutClickListener(this, listener))
        ad_bottom_layout?.setOnTouchListener(this)
        ad_center_layout?.setOnClickListener(CenterLayoutClickListener(this, listener))
        ad_center_layout?.setOnTouchListener(this)
        videoView?.setOnTouchListener(this)
    }

    /**
     * Called from onDestroy to stop the player and release it.
     */
    fun destoryVideoView() {
        videoView?.stopPlayback()
    }

    @SuppressLint("SetTextI18n")
    fun initBottom(data: RewardVideoAd?) {
        data ?: return
        ad_center_layout?.visibility = View.GONE
        ad_bottom_layout?.visibility = View.VISIBLE
        ad_bottom_img?.loadImage(data.main_img_1)
        ad_bottom_title?.text = data.main_title_1
        if (data.main_comments == 0) {
            ad_bottom_num_comment?.visibility = View.GONE
        } else {
            ad_bottom_num_comment?.text = "${data.main_comments}" + "\u4e2a\u8bc4\u5206"
        }
        if (data.main_star_level == 0) {
            ad_bottom_start_num?.visibility = View.GONE
        } else {
            ad_bottom_start_num?.rating = data.main_star_level.toFloat()
        }
        // The click binding takes the ssp name and strategy id from adSlot rather than from data.
        AdClickBinder.bind(
            ad_bottom_layout,
            adSlot?.sspName!!,
            adSlot?.strategyId!!,
            BottomAdCallback(this)
        )
    }

    /**
     * Reports a show event and then swaps the layouts the other way round from initBottom. The
     * mute icon's handler is replaced with CenterMuteClickListener, and the download button starts
     * shaking. A comment count of 120 is shown as "(120)", while zero hides the whole user count
     * view.
     */
    fun initCenter(data: RewardVideoAd?) {
        data ?: return
        AdReportRepository.report(
            "zmdsp_zhike_url",
            data.sspName,
            data.strategyId,
            "zhike_url_show"
        )
        ad_center_layout?.visibility = View.VISIBLE
        ad_bottom_layout?.visibility = View.GONE
        ad_center_img?.loadImage(data.main_img_2)
        ad_center_content?.text = data.main_title_2
        if (data.main_star_level == 0) {
            ad_center_num_star?.visibility = View.GONE
        } else {
            ad_center_num_star?.rating = data.main_star_level.toFloat()
        }
        if (data.main_comments == 0) {
            ad_center_user_num?.visibility = View.GONE
        } else {
            ad_center_comment?.text = "(${data.main_comments})"
        }
        mute_close_img?.setOnClickListener(
            CenterMuteClickListener(
                this
            )
        )
        startShakeByPropertyAnim(ad_center_download, 10f, 1500)
    }

    /**
     * The options ask Glide for the video frame at time 0, transformed by
     * CoverFrameTransformation. The work is posted to the VideoView so it runs on the main
     * thread's queue.
     */
    fun loadCoverImage() {
        val options = RequestOptions.frameOf(0)
            .set(VideoDecoder.FRAME_OPTION, 3)
            .transform(CoverFrameTransformation(this))
        videoView?.post(CoverImageRunnable(this, options))
    }

    /**
     * Applies volume 0 or 1 to both channels. If the field cannot be found, or the player is still
     * null so the cast throws, the exception is only printed and the volume is left unchanged.
     */
    fun setVoiceMute(isMute: Boolean, obj: VideoView?) {
        try {
            // VideoView keeps its MediaPlayer private, so it is read by reflection
            val field: Field = Class.forName("android.widget.VideoView").getDeclaredField("mMediaPlayer")
            field.isAccessible = true
            val player = field.get(obj) as MediaPlayer
            val volume = if (isMute) 0f else 1f
            player.setVolume(volume, volume)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any running timer is cancelled first, so repeated onResume calls leave only one countdown
     * running.
     */
    fun startDurationCount(count: Long) {
        countDownTimer?.cancel()
        countDownTimer = DurationCountDownTimer(this, count, count, 1000).start()
    }

    /**
     * Any URL that contains ".apk" anywhere is treated as a download, and only when adSlot is
     * present; all other URLs go to the generic click handler. The listener is told of the bar
     * click in every case, even when adSlot is null and nothing was started.
     */
    fun adClick(url: String, listener: RewardAdInteractionListener?) {
        if (url.contains(".apk")) {
            adSlot?.let {
                ClickHandler().downloadApk(
                    this,
                    DspRewardVideoActivity::class,
                    url,
                    "zmdsp_zhike_url",
                    it.sspName,
                    it.strategyId
                )
            }
        } else {
            ClickHandler().handleClick(this, url)
        }
        listener?.onAdVideoBarClick()
    }

    /**
     * Stops everything this activity started: the timer, the video load job, the shake animation
     * and the player. It also resets the download and init flags.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
        isDownloading = false
        videoInit = false
        videoLoadJob?.cancel()
        shakeAnimator?.cancel()
        // The static holder is cleared so the listener is not kept after this activity ends; a
        // recreated activity still reads it.
        if (isFinishing) {
            RewardListenerHolder.listener = null
        }
        destoryVideoView()
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
        // A position of 0 is not stored, so a nonzero value restored from saved state is not
        // overwritten when the video has not started yet.
        if ((videoView?.currentPosition ?: 0) != 0) {
            currentCount = videoView?.currentPosition ?: 0
        }
        // The countdown stops while paused; onResume restarts it with the time that is left.
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // This branch also runs on the first resume after onCreate, when currentCount is 0 or the
        // restored value.
        if (!isPlayFinish) {
            videoView?.seekTo(currentCount)
            videoView?.start()
            startDurationCount(duration - currentCount)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentCount", currentCount)
        outState.putBoolean("isPlayFinish", isPlayFinish)
        // The ad is written back as JSON under the same key that initAd reads first.
        outState.putString("adSlot", AdReportRepository.gson.toJson(adSlot))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event?.let {
            if (it.action == MotionEvent.ACTION_UP) {
                if (adSlot != null && isPlayFinish) {
                    adSlot?.let { data ->
                        AdReportRepository.report(
                            "zmdsp_zhike_url",
                            data.sspName,
                            data.strategyId,
                            "zhike_url_click",
                            it.x.toString(),
                            it.y.toString()
                        )
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The keyframes swing the view between -shakeDegrees and +shakeDegrees during the first 60% of
     * each cycle, then hold it still for the rest. With 10f and 1500 ms, the view swings ±10
     * degrees for 900 ms and rests for 600 ms. The cycle repeats forever until onDestroy cancels
     * shakeAnimator.
     */
    private fun startShakeByPropertyAnim(
        view: View?, shakeDegrees: Float,
        duration: Long
    ) {
        // A null view leaves shakeAnimator unchanged and starts nothing.
        view ?: return
        val rotation = Keyframe.ofFloat(0f, 0f)
        val rotation1 = Keyframe.ofFloat(0.1f, -shakeDegrees)
        val rotation2 = Keyframe.ofFloat(0.2f, shakeDegrees)
        val rotation3 = Keyframe.ofFloat(0.3f, -shakeDegrees)
        val rotation4 = Keyframe.ofFloat(0.4f, shakeDegrees)
        val rotation5 = Keyframe.ofFloat(0.5f, -shakeDegrees)
        val rotation6 = Keyframe.ofFloat(0.6f, shakeDegrees)
        val rotation7 = Keyframe.ofFloat(0.7f, 0f)
        val rotation8 = Keyframe.ofFloat(0.8f, 0f)
        val rotation9 = Keyframe.ofFloat(0.9f, 0f)
        val rotation10 = Keyframe.ofFloat(1.0f, 0f)
        val pvhRotate = PropertyValuesHolder.ofKeyframe(
            View.ROTATION, rotation, rotation1, rotation2, rotation3, rotation4,
            rotation5, rotation6, rotation7, rotation8, rotation9, rotation10
        )
        shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotate).apply {
            repeatCount = ObjectAnimator.INFINITE
            this.duration = duration
            start()
        }
    }

    override fun onBackPressed() {
        // Back navigation is disabled while the reward video is shown
    }

}
