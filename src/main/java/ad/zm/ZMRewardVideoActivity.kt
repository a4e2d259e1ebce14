/*
 * Runs a full-screen reward video ad. The ad slot arrives as JSON, from saved state or the intent,
 * and a background coroutine downloads the video file through Glide. The video then plays in a
 * VideoView, and the player callbacks drive the UI: a countdown starts on the first rendered
 * frame, completion swaps to a centered card, and errors or download failures show the bottom bar
 * with a close button. currentCount, duration and isPlayFinish are shared by the lifecycle methods
 * and the player listeners, and they survive pause/resume and recreation. onCreate must bind every
 * view before initAd runs, because initAd and its listeners dereference them.
 */
package ad.zm

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.ThumbnailUtils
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
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions

import ad.AdClickBinder
import ad.dsp.RewardAdInteractionListener
import ad.dsp.RewardListenerHolder
import ad.repository.AdReportRepository
import ad.utils.ClickHandler
import ad.utils.ImageLoader
import com.zm.common.util.CommonActivityHelper
import com.zm.common.util.ScreenUtils

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import com.bumptech.glide.request.FutureTarget
import java.io.File

import selviria.ad.R

/**
 * Acts as its own touch listener for the video and both ad layouts, so that taps after playback
 * can be reported with their coordinates.
 */
class ZMRewardVideoActivity : AppCompatActivity(), View.OnTouchListener {
    /**
     * Parsed from JSON in initAd and turned back into JSON in onSaveInstanceState, so a recreated
     * activity shows the same ad.
     */
    var adSlot: ZMAdSlot? = null
    /**
     * Set in onCompletion and persisted across recreation. When true, onResume does not restart
     * playback and onTouch starts reporting taps.
     */
    var isPlayFinish = false
    private var videoView: VideoView? = null
    private var countDownTv: TextView? = null
    private var progress_bar: ProgressBar? = null
    var countDownTimer: CountDownTimer? = null
    private var mute_close_img: ImageView? = null
    private var cover_image: ImageView? = null
    /**
     * Guards the one-time duration setup in onPrepared and is reset in onDestroy.
     */
    private var videoInit = false

    private var ad_center_user_num: View? = null
    private var ad_center_comment: TextView? = null
    private var ad_center_layout: View? = null
    private var ad_bottom_layout: View? = null
    private var ad_center_num_star: AppCompatRatingBar? = null
    private var ad_bottom_num_comment: TextView? = null
    private var ad_center_content: TextView? = null
    private var ad_bottom_title: TextView? = null
    private var ad_center_img: ImageView? = null
    private var ad_bottom_img: ImageView? = null
    private var ad_bottom_start_num: AppCompatRatingBar? = null
    private var ad_bottom_download: TextView? = null
    private var ad_center_download: TextView? = null
    //视频总时长
    private var duration: Long = 0
    //视频当前播放到的时间
    private var currentCount: Int = 0
    /**
     * Passed to setVoiceMute on the completion and close paths. False sets full volume (1f, 1f)
     * and true sets volume to zero.
     */
    var isMute = false
    /**
     * Created lazily on the first adClick and released in onDestroy.
     */
    private var mDownloadEntrance: ClickHandler? = null
    /**
     * The job and the Glide future are both kept so that onDestroy can cancel the download wait.
     */
    private var videoLoadJob: Job? = null
    private var videoFuture: FutureTarget<File>? = null
    private var shakeAnimator: ObjectAnimator? = null
    private val simpleDateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())


    private fun adClick(url: String, listener: RewardAdInteractionListener?) {
        if (mDownloadEntrance == null) {
            mDownloadEntrance = ClickHandler()
        }
        if (url.contains(".apk")) {
            adSlot?.let {
                mDownloadEntrance?.downloadApk(
                    this,
                    ZMRewardVideoActivity::class,
                    url,
                    "zhike_url",
                    it.sspName,
                    it.strategyId
                )
            }
        } else {
            mDownloadEntrance?.handleClick(this, url)
        }
        listener?.onAdVideoBarClick()
    }

    /**
     * stopPlayback releases the player. It runs before every finish() and again in onDestroy.
     */
    private fun destoryVideoView(){
        videoView?.stopPlayback()
    }


    /**
     * Saved state wins over the intent extra. On a fresh start currentCount is 0 and isPlayFinish
     * is false.
     */
    private fun initAd(savedInstanceState: Bundle?) {
        val listener = RewardListenerHolder.listener
        var adSlotJson = savedInstanceState?.getString("adSlot") ?: intent.getStringExtra("adSlot")
        currentCount = savedInstanceState?.getInt("currentCount") ?: 0
        isPlayFinish = savedInstanceState?.getBoolean("isPlayFinish") ?: false
        // Gson returns null for a null JSON string; adSlot then stays null and the null-safe calls
        // below skip their work.
        adSlot = AdReportRepository.AdConfigReader.gson().fromJson(adSlotJson, ZMAdSlot::class.java)
        adSlot?.let {
            // main_button_scheme supplies the label for both download buttons when it is not null.
            var btn = it.main_button_scheme
            btn?.let { it1 ->
                ad_bottom_download?.text = it1
                ad_center_download?.text = it1
            }
        }

        // All player listeners are attached here, before the coroutine sets the video path, so
        // that prepare, completion and error events reach them.
        setClickListener(listener)
        videoView?.setOnPreparedListener(PreparedListener(this, listener))
        videoView?.setOnCompletionListener(CompletionListener(this, listener))
        videoView?.setOnErrorListener(ErrorListener(this, listener))
        // 后台下载视频文件，完成后回到主线程播放
        videoLoadJob = GlobalScope.launch {
            try {
                // Skips the download when the activity is already destroyed before the coroutine
                // runs.
                if(this@ZMRewardVideoActivity.isDestroyed) return@launch
                val file = Glide.with(this@ZMRewardVideoActivity)
                    .asFile()
                    .load(adSlot?.main_video_1)
                    .submit()
                    .also { videoFuture = it }
                    .get()
                // Switches to the main thread because the VideoView may only be touched there.
                launch(Dispatchers.Main){
                    videoView?.setVideoPath(file.path)
                    videoView?.start()
                }
            }catch (e:Exception){

                // Failure path: shows a long toast, turns the corner icon into a close button,
                // notifies onVideoError, reports the loading failure and shows the bottom bar.
                // Tapping the icon then stops playback and finishes.
                launch (Dispatchers.Main){
                    Toast.makeText(this@ZMRewardVideoActivity, "加载视频资源异常", Toast.LENGTH_LONG).show()
                    mute_close_img?.visibility = View.VISIBLE
                    mute_close_img?.setImageResource(R.drawable.ic_close_video_ad)
                    listener?.onVideoError()
                    adSlot?.let {
                        AdReportRepository.AdConfigReader.report("zhike_video", it.sspName, it.strategyId, "zhike_video_loading_fail")
                    }
                    initBottom(adSlot)
                    mute_close_img?.setOnClickListener {
                        destoryVideoView()
                        finish()
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initBottom(data: ZMAdSlot?) {
        if (data == null) {
            return
        }
        ad_center_layout?.visibility = View.GONE

        ad_bottom_layout?.visibility = View.VISIBLE
        AdClickBinder.bind(ad_bottom_layout, adSlot?.sspName!!, adSlot?.strategyId!!, AdStateCallback())
        ad_bottom_img?.let { ImageLoader.load(it, data.main_img_1) }
        ad_bottom_title?.text = data.main_title_1
        if (data.main_comments == 0) {
            ad_bottom_num_comment?.visibility = View.GONE
        } else {
            ad_bottom_num_comment?.text = data.main_comments.toString() + "个评分"
        }
        if (data.main_star_level == 0) {
            ad_bottom_start_num?.visibility = View.GONE
        } else {
            ad_bottom_start_num?.rating = data.main_star_level.toFloat()
        }
    }

    /**
     * Shown after completion. It reports a show event and fills the center card from the second
     * image and title. A comment count of 12 is shown as "(12)", and zero hides the count view.
     */
    private fun initCenter(data: ZMAdSlot?) {
        if (data == null) {
            return
        }
        AdReportRepository.AdConfigReader.report("zhike_url", data.sspName, data.strategyId, "zhike_url_show")
        ad_center_layout?.visibility = View.VISIBLE

        ad_bottom_layout?.visibility = View.GONE
        ad_center_img?.let { ImageLoader.load(it, data.main_img_2) }
        ad_center_content?.text = data.main_title_2
        if (data.main_star_level == 0) {
            ad_center_num_star?.visibility = View.GONE
        } else {
            ad_center_num_star?.rating = data.main_star_level.toFloat()
        }
        if (data.main_comments == 0) {
            ad_center_user_num?.visibility = View.GONE
        } else {
            ad_center_comment?.text = "(" + data.main_comments + ")"
        }

        // This replaces the close handler from setClickListener. After completion, tapping this
        // image applies isMute, reports a close click and closes the ad (back is ignored here).
        mute_close_img?.setOnClickListener {
            setVoiceMute(isMute, videoView)
            adSlot?.let {
                ZMAdSdkImpl.report(AbsZMAdSlot.ZK, it.sspName, it.strategyId, ZhikeAdSdk.AD_ZHIKE_URL_CLICK_CLOSE)
            }
            destoryVideoView()
            finish()
        }

        // Rocks the center download button by up to 10 degrees in a 1500 ms cycle that repeats
        // forever. onDestroy cancels it through shakeAnimator.
        startShakeByPropertyAnim(ad_center_download, 10f, 1500)
    }

    private fun loadCoverImage() {
        // Requests the frame at time 0 with OPTION_CLOSEST. A landscape output is cropped to the
        // screen width and height, for example 1080x2340; any other output is cropped to a square
        // of the screen width, for example 1080x1080.
        val coverRequestOption = RequestOptions.frameOf(0)
            .set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST)
            .transform(object : BitmapTransformation() {
                override fun transform(
                    pool: BitmapPool,
                    toTransform: Bitmap,
                    outWidth: Int,
                    outHeigth: Int
                ): Bitmap {
                    return if (outWidth > outHeigth) {
                        ThumbnailUtils.extractThumbnail(
                            toTransform,
                            ScreenUtils.getScreenWidth(this@ZMRewardVideoActivity),
                            ScreenUtils.getScreenHeight(this@ZMRewardVideoActivity)
                        )
                    } else ThumbnailUtils.extractThumbnail(
                        toTransform,
                        ScreenUtils.getScreenWidth(this@ZMRewardVideoActivity),
                        ScreenUtils.getScreenWidth(this@ZMRewardVideoActivity)
                    )
                }

                // An empty body means the transform adds nothing to Glide's disk cache key.
                override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                }
            })
        // Posting to the VideoView defers the Glide request until the view's message queue runs
        // it.
        videoView?.post(object : Runnable {
            override fun run() {
                cover_image?.let {
                    Glide.with(this@ZMRewardVideoActivity)
                        .load(adSlot?.main_video_1)
                        .apply(coverRequestOption)
                        .into(it)
                }
            }
        })

    }
    @SuppressLint("ClickableViewAccessibility")
    private fun setClickListener(listener: RewardAdInteractionListener?) {
        mute_close_img?.setOnClickListener {
            AdUtil.triggerClickOuterEvent(
                AbsZMAdSlot.PO,
                adSlot!!.sspName, adSlot!!.strategyId
            )
            destoryVideoView()
            finish()
        }
        ad_bottom_layout?.setOnClickListener {
            adClick(adSlot!!.image_button_url, listener)
            adSlot?.let {
                ZMAdSdkImpl.report(AbsZMAdSlot.ZK, it.sspName, it.strategyId, ZhikeAdSdk.AD_ZHIKE_URL_CLICK)
            }
        }
        ad_bottom_layout?.setOnTouchListener(this)
        ad_center_layout?.setOnClickListener {
            adClick(adSlot!!.button_scheme, listener)
            adSlot?.let {
                ZMAdSdkImpl.report(AbsZMAdSlot.ZK, it.sspName, it.strategyId, ZhikeAdSdk.AD_ZHIKE_URL_CLICK)
            }
        }
        ad_center_layout?.setOnTouchListener(this)
        videoView?.setOnTouchListener(this)
    }

    /**
     * Reads VideoView's private mMediaPlayer field by reflection. Any failure, such as a missing
     * field or a null player failing the cast, is printed, and the volume stays unchanged.
     */
    private fun setVoiceMute(isMute: Boolean, target: VideoView?) {
        try {
            val fm = Class.forName("android.widget.VideoView").getDeclaredField("mMediaPlayer")
            fm.isAccessible = true
            val mp = fm.get(target) as MediaPlayer
            if (isMute) {
                mp.setVolume(0f, 0f)
            } else {
                mp.setVolume(1f, 1f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The order matters: the activity is marked finished and reported first, then the countdown is
     * cancelled before initCenter swaps the UI, and only then are mute and the listener applied.
     */
    private inner class CompletionListener(reward_video_activity: ZMRewardVideoActivity, private val listener: RewardAdInteractionListener?) : MediaPlayer.OnCompletionListener {

        override fun onCompletion(mp: MediaPlayer) {
            isPlayFinish = true
            adSlot?.let {
                ZMAdSdkImpl.report(RewardVideoAd.AD_NAME, adSlot!!.sspName, adSlot!!.strategyId, RewardVideoAd.AD_VIDEO_PLAY_FINISH)
            }
            countDownTimer?.cancel()
            initCenter(adSlot)
            setVoiceMute(isMute, videoView)
            listener?.onVideoComplete()
        }
    }

    /**
     * Worked example: total 30000 ms gives 30 s, and total 3200 ms gives the 5 s floor. A
     * minShowDealTime of 45000 (over 100) raises 30 to 45. If total is zero or less, the close
     * icon appears at once.
     */
    private inner class PreparedListener(reward_video_activity: ZMRewardVideoActivity, private val listener: RewardAdInteractionListener?) : MediaPlayer.OnPreparedListener {

        override fun onPrepared(mp: MediaPlayer) {
            var total = videoView!!.duration
            if (total <= 0) {
                mute_close_img!!.visibility = View.VISIBLE
                mute_close_img!!.setImageResource(R.drawable.ic_close_video_ad)
            }
            var realTimeCount = Math.max(total / 1000, 5)
            if (adSlot!!.minShowDealTime > 100) {
                realTimeCount = Math.max(realTimeCount, (adSlot!!.minShowDealTime.toLong() / 1000).toInt())
            }
            countDownTv!!.text = "" + realTimeCount
            progress_bar!!.visibility = View.GONE
            cover_image!!.visibility = View.GONE
            mute_close_img?.visibility = View.VISIBLE


            // On the first rendered frame, the icon switches to the volume image and the countdown
            // starts. With a duration of 30000 ms and currentCount 0, currentCount becomes 30000,
            // which is not less than the duration, so the countdown is 30000. A restored
            // currentCount of 12000 gives 18000.
            videoView!!.setOnInfoListener { mp, what, extra ->
                when (what) {
                    MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START->{
                        mute_close_img?.setImageResource(R.drawable.ic_volume)
                        duration = mp.duration.toLong()
                        if (currentCount == 0) {
                            currentCount = duration.toInt()
                        }
                        startDurationCount(if (currentCount.toLong() < duration) duration - currentCount else duration)
                    }
                }
                true
            }

            // Runs only on the first prepare, so a later prepare cannot overwrite the duration or
            // the restored position.
            if(!videoInit) {
                duration = mp.duration.toLong()
                if (currentCount == 0) {
                    currentCount = duration.toInt()
                }
                videoInit = true
            }

            listener?.onAdVideoBarDisplayed()
        }
    }

    /**
     * Stops the countdown, swaps to the close icon and the bottom bar, then reports and notifies.
     * Returning true tells VideoView the error is handled, so it shows no dialog of its own.
     */
    private inner class ErrorListener(activity:ZMRewardVideoActivity, private val listener: RewardAdInteractionListener?) : MediaPlayer.OnErrorListener {

        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            countDownTimer?.cancel()
            countDownTv?.text = "视频播放错误"
            progress_bar!!.visibility = View.GONE
            cover_image!!.visibility = View.GONE
            mute_close_img?.visibility = View.VISIBLE
            mute_close_img?.setImageResource(R.drawable.ic_close_video_ad)
            initBottom(adSlot)
            adSlot?.let {
                ZMAdSdkImpl.report(RewardVideoAd.AD_NAME, it.sspName, it.strategyId, RewardVideoAd.AD_VIDEO_LOADING_FAIL)
            }
            listener?.onVideoError()
            return true
        }
    }

    /**
     * Only onClick acts here: it records a video_bar_click trace for the current slot. The other
     * download and install stages are ignored.
     */
    private inner class AdStateCallback : ZMAdSlot.AdStateCallback {

        override fun onStartDownload() {
        }

        override fun onDownloading(progress: Int) {
        }

        override fun onDownloadFailed() {
        }

        override fun onDownloadSuccess() {
        }

        override fun onDownloadCompleted() {
        }

        override fun onClick() {
            TraceManager.get()
                .recordTraceWithEndTimestamp(adSlot!!.sspName, adSlot!!.strategyId, "sdk", "video_bar_click", true)
        }


        override fun onStartInstall() {
        }

        override fun onInstalling() {
        }

        override fun onInstallFailed() {
        }

        override fun onInstalled() {
        }

    }

    /**
     * Cancels any previous timer first, so only one countdown runs at a time. It ticks each 1000
     * ms and clears the label when it ends.
     */
    private fun startDurationCount(durationCount: Long) {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(durationCount, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                countDownTv?.text = ""
            }
        }.start()
    }

    private fun startShakeByPropertyAnim(
        view: View?, shakeDegrees: Float,
        duration: Long
    ) {

        if (view == null) return
        // Six alternating swings fill the first 60% of each cycle and the rest holds at 0. At 1500
        // ms that is 900 ms of shaking, then 600 ms at rest.
        val keyframes = arrayOf(
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, -shakeDegrees),
            Keyframe.ofFloat(0.2f, shakeDegrees),
            Keyframe.ofFloat(0.3f, -shakeDegrees),
            Keyframe.ofFloat(0.4f, shakeDegrees),
            Keyframe.ofFloat(0.5f, -shakeDegrees),
            Keyframe.ofFloat(0.6f, shakeDegrees),
            Keyframe.ofFloat(0.7f, 0f),
            Keyframe.ofFloat(0.8f, 0f),
            Keyframe.ofFloat(0.9f, 0f),
            Keyframe.ofFloat(1f, 0f)
        )

        val holder = PropertyValuesHolder.ofKeyframe(View.ROTATION, *keyframes)
        val animator = ObjectAnimator.ofPropertyValuesHolder(view, holder)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = duration
        shakeAnimator = animator
        animator.start()

    }

    /**
     * The views must be bound before initAd, which sets their text and listeners.
     */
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
     * Cancels the timer, the click handler, the download job and future, and the shake animation,
     * so none outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.let {
            it?.cancel()
            countDownTimer = null
        }

        mDownloadEntrance?.release()

        videoLoadJob?.cancel()
        videoFuture?.cancel(true)
        shakeAnimator?.cancel()
        shakeAnimator = null

        videoInit = false

        // Clearing the shared holder keeps it from holding the callback after this activity is
        // gone; a recreated activity still reads it.
        if (isFinishing) {
            RewardListenerHolder.listener = null
        }
        destoryVideoView()
    }

    override fun onBackPressed() {
        // 播放期间屏蔽返回键
    }

    /**
     * Forwards focus changes to the shared CommonActivityHelper.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        CommonActivityHelper.handleWindowFocus(this);
    }

    /**
     * Saves the playback position unless it is 0, so an unstarted player cannot overwrite a
     * restored or duration-based value. The countdown stops while paused.
     */
    override fun onPause() {
        super.onPause()
        videoView?.pause()
        if (videoView?.currentPosition != 0) {
            currentCount = videoView?.currentPosition?:0
        }
        countDownTimer?.cancel()
    }

    /**
     * Resumes from currentCount and counts down what remains; for example, a duration of 30000 and
     * a currentCount of 12000 give 18000 ms.
     */
    override fun onResume() {
        super.onResume()
        if (!isPlayFinish) {
            videoView?.seekTo(currentCount)
            videoView?.start()
            startDurationCount(duration - currentCount)
        }
    }

    /**
     * Saves the three values that initAd reads back on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentCount", currentCount)
        outState.putBoolean("isPlayFinish", isPlayFinish)
        outState.putString("adSlot", AdReportRepository.AdConfigReader.gson().toJson(adSlot))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event?.let{
            if (it.action == MotionEvent.ACTION_UP) {
                adSlot?.let {
                    if(isPlayFinish){
                        AdReportRepository.AdConfigReader.report("zhike_url", it.sspName, it.strategyId, "zhike_url_click", event.x.toString(), event.y.toString())
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
