package ad.ifly

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.iflytek.voiceads.IFLYVideoAd
import com.iflytek.voiceads.conn.VideoDataRef

/**
 * A loaded iFLYTEK video ad and its data, kept in [registry] under a key that IFLYRewardVideoActivity
 * gets as its "key" extra, with the callback to run when the screen ends. The iFLYTEK SDK here is a
 * no-fill stand-in, so nothing is ever registered and the screen finishes at once.
 */
class IflyAdHolder(private val videoAd: IFLYVideoAd, private val dataRef: VideoDataRef) {
    fun getVideoAd() = videoAd

    fun getDataRef() = dataRef

    class Registry {
        private val ads = HashMap<String?, Any>()
        private val callbacks = HashMap<String?, () -> Unit>()
        private val pairs = HashMap<String?, Pair<ViewGroup, RelativeLayout>>()

        fun ads() = ads
        fun callbacks() = callbacks
        /** The ad's view and the container the screen put it in. */
        fun pairs() = pairs
    }

    companion object {
        val registry = Registry()
    }
}

/** The countdown label: once it reads "关闭" (under a second left), a tap closes the ad. */
class CountDownClickListener(private val activity: IFLYRewardVideoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.time < 1000) activity.finish()
    }
}
