package ad

import ad.repository.AdInfo
import android.view.ViewGroup
import android.widget.FrameLayout

/** Puts a loaded ad into its container; nothing for an ad that did not load. */
object AdPoolFactory {
    fun loadAd(adInfo: AdInfo, container: FrameLayout): AdView? = if (adInfo.success) AdView() else null

    // ---- photo module: ads placed in any container (ConstraintLayout slots) ----
    fun loadAd(adInfo: AdInfo, container: ViewGroup): AdView? = if (adInfo.success) AdView() else null
}
