package component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zm.libSettings.R

/**
 * The reward dialog: tells the user the [count] coins they were given and shows the ad of slot
 * [adPosition] under it (the slot stays hidden when no ad fills it). [type] is the pop-up style
 * and [source] the place that opened it.
 */
class NormalAdDialog : DialogFragment() {
    var count = 0
    var type = 0
    var adPosition = ""
    var source = ""

    /** The task pages' close action (NormalAdDialogCloseAction), told 0 for a close without video. */
    var onClose: ((Int) -> Unit)? = null

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_normal_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_coin).text = getString(R.string.normal_ad_coin, count)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { onClose?.invoke(0) ?: dismissAllowingStateLoss() }
        refresh()
    }

    /** Requests the slot's ad again. */
    fun refresh() {
        val slot = view?.findViewById<FrameLayout>(R.id.fl_ad) ?: return
        val ad = AdViewFactory.requestAd(adPosition)
        if (ad == null) {
            slot.visibility = View.GONE
            return
        }
        ad.observe(viewLifecycleOwner) { info ->
            slot.visibility = if (AdPoolFactory.loadAd(info, slot) != null) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun newInstance(): NormalAdDialog = NormalAdDialog()
    }
}
