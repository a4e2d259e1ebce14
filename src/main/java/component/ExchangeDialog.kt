/*
 * The setters store their value and, once the view exists, rebind it at once; before that,
 * onViewCreated binds the stored values. A tap on double first tells the caller, then requests the
 * DOUBLE_VIDEO_SLOT ad and loads it into frame_ad. The reward listener runs when that ad rewards
 * the user. Any failure on the way shows a toast and enables the button again through setState(1).
 * Closing goes to the dismiss listener when one is set, and otherwise the dialog dismisses itself.
 */
package component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R

/**
 * The coin dialog of the wallpaper pages: shows the coins just won under a title and offers to
 * double them by watching a rewarded video; the reward is handed to the caller's reward listener.
 * [setState] 1 offers the double, 0 shows it under way.
 */
class ExchangeDialog : DialogFragment() {

    /** Told when the dialog is closed. */
    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * Only 1 shows the double button, and any other value hides it (see bind).
     */
    private var type = 1
    private var coin = 0
    private var title = "恭喜获得"
    /**
     * 0 disables the double button, and any other value enables it.
     */
    private var state = 1
    private var dismissListener: OnDismissListener? = null
    private var doubleClickListener: () -> Unit = {}
    private var rewardListener: () -> Unit = {}

    companion object {
        /** The video slot whose reward doubles the coins. */
        const val DOUBLE_VIDEO_SLOT = "xx_qipao_video"

        fun newInstance(): ExchangeDialog = ExchangeDialog()
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setCoin(coin: Int) {
        this.coin = coin
        // view is null before onCreateView and after the view is destroyed, so the value then
        // waits for onViewCreated.
        view?.let { bind(it) }
    }

    fun setTitle(title: String) {
        this.title = title
        view?.let { bind(it) }
    }

    fun setState(state: Int) {
        this.state = state
        view?.let { bind(it) }
    }

    fun setDismissListener(listener: OnDismissListener) {
        dismissListener = listener
    }

    fun setOnDoubleClickListener(listener: () -> Unit) {
        doubleClickListener = listener
    }

    fun setOnRewardListener(listener: () -> Unit) {
        rewardListener = listener
    }

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_exchange, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind(view)
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            // With a dismiss listener set, the dialog does not close itself, so that listener has
            // to dismiss it.
            dismissListener?.onDismiss() ?: dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.tv_double).setOnClickListener {
            doubleClickListener()
            playDoubleVideo(view.findViewById(R.id.frame_ad))
        }
    }

    private fun bind(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = title
        // A coin of 20 reads "+20金币".
        view.findViewById<TextView>(R.id.tv_coin).text = "+${coin}金币"
        view.findViewById<TextView>(R.id.tv_double).apply {
            isEnabled = state != 0
            visibility = if (type == 1) View.VISIBLE else View.GONE
        }
    }

    private fun playDoubleVideo(container: FrameLayout) {
        val request = AdViewFactory.requestAd(DOUBLE_VIDEO_SLOT)
        // No request means the slot cannot be served, so the user is told and can tap again.
        if (request == null) {
            ToastUtils.show(getString(R.string.noad_toast))
            setState(1)
            return
        }
        request.observe(this, Observer { info ->
            val ad = if (info != null && info.success) AdPoolFactory.loadAd(info, container) else null
            if (ad == null) {
                ToastUtils.show(getString(R.string.noad_toast))
                setState(1)
                return@Observer
            }
            ad.onReward { rewardListener() }
            // A missing ad enables the button again, with no toast.
            ad.onNoAD { setState(1) }
        })
    }
}
