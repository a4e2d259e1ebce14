package dkvideo.util

import android.view.View
import android.view.ViewGroup

/** View helpers of the TikTok-style player (DKVideoPlayer's sample Utils). */
object Utils {
    /** Takes [v] out of the layout that holds it, so it can be added to another page. */
    @JvmStatic
    fun removeViewFormParent(v: View?) {
        (v?.parent as? ViewGroup)?.removeView(v)
    }
}
