package ad

import ad.repository.AdInfo
import android.view.ViewGroup
import android.widget.FrameLayout

/** Puts a loaded ad into its container; nothing for an ad that did not load. */
object AdPoolFactory {
    fun loadAd(adInfo: AdInfo, container: FrameLayout): AdView? = if (adInfo.success) AdView() else null

    // ---- containers of any layout kind (photo module screens pass their root ViewGroup) ----
    fun loadAd(adInfo: AdInfo, container: ViewGroup): AdView? = if (adInfo.success) AdView() else null
}
