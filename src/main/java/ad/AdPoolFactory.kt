package ad

import ad.repository.AdInfo
import android.view.ViewGroup

/** Puts a loaded ad into its container; nothing for an ad that did not load. */
object AdPoolFactory {
    fun loadAd(adInfo: AdInfo, container: ViewGroup): AdView? = if (adInfo.success) AdView() else null
}
