package com.mx.brivonix.task.component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mx.drarono.R
import com.zm.common.util.ToastUtils

/**
 * A task page's reward dialog: a title, the coins won, the banner of [adSlot] and a button that
 * plays the rewarded video of [videoSlot]; the video's reward runs [onVideo]. An ad that does not
 * fill leaves its slot empty; a video that does not fill runs [onNoVideo] and says so.
 */
open class TaskAdDialog : DialogFragment() {
    var title = ""
    var coin: Int? = null
    var videoText = ""
    var adSlot = "xx_task_dialog"
    var videoSlot = ""
    var onVideo: () -> Unit = {}
    var onNoVideo: () -> Unit = {}

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_task_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.task_dialog_title).text = title
        view.findViewById<TextView>(R.id.task_dialog_coin).apply {
            text = coin?.let { getString(R.string.task_coin, it) } ?: ""
            visibility = if (coin == null) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.task_dialog_video).apply {
            text = videoText
            setOnClickListener { onVideoClick() }
        }
        view.findViewById<TextView>(R.id.task_dialog_close).setOnClickListener { dismissAllowingStateLoss() }
        refresh()
    }

    open fun onVideoClick() = playVideo()

    /** Requests the banner again. */
    fun refresh() {
        val slot = view?.findViewById<FrameLayout>(R.id.task_dialog_ad) ?: return
        slot.removeAllViews()
        AdViewFactory.requestAd(adSlot)?.observe(viewLifecycleOwner) { info ->
            if (info.success) AdPoolFactory.loadAd(info, slot)
        }
    }

    /** Plays the rewarded video; its reward runs [onVideo]. */
    fun playVideo() {
        val slot = view?.findViewById<FrameLayout>(R.id.task_dialog_ad) ?: return
        val request = AdViewFactory.requestAd(videoSlot)
        if (request == null) {
            noVideo()
            return
        }
        request.observe(viewLifecycleOwner) { info ->
            val ad = if (info.success) AdPoolFactory.loadAd(info, slot) else null
            if (ad == null) noVideo() else ad.onReward { onVideo() }
        }
    }

    private fun noVideo() {
        ToastUtils.show(getString(R.string.task_no_video))
        onNoVideo()
    }
}

/** The sign-in dialog: its double button ([onDouble]) plays the video of [onDoubleClick]. */
class SignInDialog : TaskAdDialog() {
    var onDouble: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title = getString(R.string.task_sign_in_title)
        videoText = getString(R.string.task_sign_in_video)
        videoSlot = "xx_sign_video"
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onVideoClick() = onDouble()

    /** The double button of sign-in day [index]: plays the video. */
    fun onDoubleClick(index: Int) = playVideo()
}

/** The lottery dialog; reward type 2 (extra coins) offers a video for more. */
class LotteryDialog : TaskAdDialog() {
    private var rewardType = 0

    fun setRewardType(type: Int) {
        rewardType = type
        view?.findViewById<View>(R.id.task_dialog_video)?.visibility = if (type == 2) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title = getString(R.string.task_lottery_title)
        videoText = getString(R.string.task_lottery_video)
        videoSlot = "xx_lottery_video"
        super.onViewCreated(view, savedInstanceState)
        setRewardType(rewardType)
    }
}
