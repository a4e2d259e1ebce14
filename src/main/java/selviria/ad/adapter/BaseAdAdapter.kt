package selviria.ad.adapter

import ad.AdViewFactory
import android.app.Activity
import android.content.Context
import com.bravavik.android.util.ActivityUtils
import selviria.ad.data.AdConfig

/**
 * An ad network's adapter: it loads one ad for a slot's script ([AdConfig]) and tells the ad layer
 * whether it loaded ([notifyLoadSuccess] with the loaded ad, or [notifyLoadFail]).
 */
abstract class BaseAdAdapter {
    protected val TAG: String = javaClass.simpleName
    private var config: AdConfig? = null
    private var result: (Any?, Int, String) -> Unit = { _, _, _ -> }

    /** Loads the ad of [config] and tells [result] the loaded ad (null when none, with the code and message). */
    fun load(config: AdConfig, result: (Any?, Int, String) -> Unit) {
        this.result = result
        loadAd(config)
    }

    open fun loadAd(contentObj: AdConfig) {
        config = contentObj
    }

    /** The activity the ad would show in: the one on top, if any. */
    fun getActivity(): Activity? = ActivityUtils.getTopActivity()

    fun getFallbackActivity(): Context = AdViewFactory.getApp()

    fun getPlacementId(): String = config?.posid ?: ""

    fun getAdWidth(): Float = config?.width ?: 0f

    fun getAdHeight(): Float = config?.height ?: 0f

    fun notifyLoadSuccess(ad: Any) = result(ad, 0, "")

    fun notifyLoadFail(code: Int, message: String) = result(null, code, message)
}
