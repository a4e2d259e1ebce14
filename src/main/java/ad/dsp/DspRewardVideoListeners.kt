package ad.dsp

import ad.dsp.data.RewardVideoAd
import ad.dsp.repository.DspReportRepository
import ad.repository.AdReportRepository
import ad.zm.TraceManager
import ad.zm.ZMAdSlot
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.os.CountDownTimer
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import com.zm.common.util.ScreenUtils
import selviria.ad.R
import java.security.MessageDigest

// DspRewardVideoActivity's listeners and helpers: the same steps as ZMRewardVideoActivity's inner
// classes, reported under the DSP's names ("zmdsp_zhike_video", "zmdsp_zhike_url") and, for the
// video's show and outcome, also to the DSP's own report.

private const val VIDEO = "zmdsp_zhike_video"
private const val URL = "zmdsp_zhike_url"

private fun dspReport(ad: RewardVideoAd, state: String, code: Int, msg: String) = DspReportRepository.report(
    state, ad.sspName, ad.strategyId, "dsp_video", ad.report_data, ad.codeId, ad.response, ad.plan_id, code, msg, ad.request
)

/** The video is ready: the countdown shows its length (at least 5 s) and starts with the first frame. */
class PreparedListener(private val activity: DspRewardVideoActivity, private val listener: RewardAdInteractionListener?) :
    MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer): Unit = with(activity) {
        val total = videoView!!.duration
        if (total <= 0) {
            mute_close_img?.visibility = View.VISIBLE
            mute_close_img?.setImageResource(R.drawable.ic_close_video_ad)
        }
        var realTimeCount = Math.max(total / 1000, 5)
        if (adSlot!!.minShowDealTime > 100) realTimeCount = Math.max(realTimeCount, adSlot!!.minShowDealTime / 1000)
        countDownTv?.text = "$realTimeCount"
        progress_bar?.visibility = View.GONE
        cover_image?.visibility = View.GONE
        mute_close_img?.visibility = View.VISIBLE
        videoView!!.setOnInfoListener { player, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                mute_close_img?.setImageResource(R.drawable.ic_volume)
                duration = player.duration.toLong()
                if (currentCount == 0) currentCount = duration.toInt()
                startDurationCount(currentCount.toLong())
            }
            true
        }
        if (!videoInit) {
            duration = mp.duration.toLong()
            if (currentCount == 0) currentCount = duration.toInt()
            videoInit = true
        }
        dspReport(adSlot!!, "show", 0, "dsp_video_show")
        listener?.onAdVideoBarDisplayed()
    }
}

/** The video played to its end: the card replaces the bar and the reward is earned. */
class CompletionListener(private val activity: DspRewardVideoActivity, private val listener: RewardAdInteractionListener?) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer): Unit = with(activity) {
        isPlayFinish = true
        adSlot?.let {
            AdReportRepository.report(VIDEO, it.sspName, it.strategyId, "zhike_video_play_finish")
            dspReport(it, "finish", 0, "dsp_video_play_finish")
        }
        countDownTimer?.cancel()
        initCenter(adSlot)
        setVoiceMute(isMute, videoView)
        listener?.onVideoComplete()
    }
}

class ErrorListener(private val activity: DspRewardVideoActivity, private val listener: RewardAdInteractionListener?) :
    MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean = with(activity) {
        countDownTimer?.cancel()
        countDownTv?.text = "视频播放错误"
        progress_bar?.visibility = View.GONE
        cover_image?.visibility = View.GONE
        mute_close_img?.visibility = View.VISIBLE
        mute_close_img?.setImageResource(R.drawable.ic_close_video_ad)
        initBottom(adSlot)
        adSlot?.let {
            AdReportRepository.report(VIDEO, it.sspName, it.strategyId, "zhike_video_loading_fail")
            dspReport(it, "fail", what, "dsp_video_play_error")
        }
        listener?.onVideoError()
        true
    }
}

/** The seconds left, counted down to the video's end. */
class DurationCountDownTimer(private val activity: DspRewardVideoActivity, total: Long, millisInFuture: Long, interval: Long) :
    CountDownTimer(millisInFuture, interval) {
    override fun onTick(millisUntilFinished: Long) {
        activity.countDownTv?.text = "${(millisUntilFinished + 999) / 1000}"
    }

    override fun onFinish() {
        activity.countDownTv?.text = ""
    }
}

/** Closes the ad before its video ended (no reward). */
class MuteCloseClickListener(private val activity: DspRewardVideoActivity) : View.OnClickListener {
    override fun onClick(v: View?): Unit = with(activity) {
        adSlot?.let { AdReportRepository.report(VIDEO, it.sspName, it.strategyId, "click_outer") }
        destoryVideoView()
        finish()
    }
}

/**
 * The close icon after the video failed to load. The ad layer's listener leaves with this screen,
 * so a load cannot be tried again here: it closes, and the ad layer's next request loads anew.
 */
class RetryLoadClickListener(private val activity: DspRewardVideoActivity) : View.OnClickListener {
    override fun onClick(v: View?): Unit = with(activity) {
        destoryVideoView()
        finish()
    }
}

/** The close icon once the video has ended: the close is reported and the screen closes. */
class CenterMuteClickListener(private val activity: DspRewardVideoActivity) : View.OnClickListener {
    override fun onClick(v: View?): Unit = with(activity) {
        setVoiceMute(isMute, videoView)
        adSlot?.let { AdReportRepository.report(URL, it.sspName, it.strategyId, "zhike_url_click_close") }
        destoryVideoView()
        finish()
    }
}

class BottomLayoutClickListener(private val activity: DspRewardVideoActivity, private val listener: RewardAdInteractionListener?) :
    View.OnClickListener {
    override fun onClick(v: View?): Unit = with(activity) {
        adClick(adSlot!!.image_button_url, listener)
        adSlot?.let { AdReportRepository.report(URL, it.sspName, it.strategyId, "zhike_url_click") }
    }
}

class CenterLayoutClickListener(private val activity: DspRewardVideoActivity, private val listener: RewardAdInteractionListener?) :
    View.OnClickListener {
    override fun onClick(v: View?): Unit = with(activity) {
        adClick(adSlot!!.button_scheme, listener)
        adSlot?.let { AdReportRepository.report(URL, it.sspName, it.strategyId, "zhike_url_click") }
    }
}

/** The bottom bar's download states; its click is traced. */
class BottomAdCallback(private val activity: DspRewardVideoActivity) : ZMAdSlot.AdStateCallback {
    override fun onClick() {
        val ad = activity.adSlot ?: return
        TraceManager.get().recordTraceWithEndTimestamp(ad.sspName, ad.strategyId, "sdk", "video_bar_click", true)
    }

    override fun onStartDownload() {}
    override fun onDownloading(progress: Int) {}
    override fun onDownloadFailed() {}
    override fun onDownloadSuccess() {}
    override fun onDownloadCompleted() {}
    override fun onStartInstall() {}
    override fun onInstalling() {}
    override fun onInstallFailed() {}
    override fun onInstalled() {}
}

/** The cover frame, cut to the screen's width (and height for a landscape video). */
class CoverFrameTransformation(private val activity: DspRewardVideoActivity) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        ThumbnailUtils.extractThumbnail(
            toTransform, ScreenUtils.getScreenWidth(activity),
            if (outWidth > outHeight) ScreenUtils.getScreenHeight(activity) else ScreenUtils.getScreenWidth(activity)
        )

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {}
}

class CoverImageRunnable(private val activity: DspRewardVideoActivity, private val options: RequestOptions) : Runnable {
    override fun run() {
        val cover = activity.cover_image ?: return
        Glide.with(activity).load(activity.adSlot?.main_video_1).apply(options).into(cover)
    }
}
