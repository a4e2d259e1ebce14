package ad

import ad.repository.AdInfo
import android.widget.FrameLayout

/** Puts a loaded ad into its container; nothing for an ad that did not load. */
object AdPoolFactory {
    fun loadAd(adInfo: AdInfo, container: FrameLayout): AdView? = if (adInfo.success) AdView() else null

    // ---- photo module wallpaper screens: containers of other layout types ----
    fun loadAd(adInfo: AdInfo, container: android.view.ViewGroup): AdView? = if (adInfo.success) AdView() else null
}
