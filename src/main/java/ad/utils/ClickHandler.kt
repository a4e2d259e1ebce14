package ad.utils

import ad.AdClickBinder
import ad.browser.AdBrowserActivity
import ad.repository.AdReportRepository
import android.app.Activity
import android.content.Intent
import android.net.Uri
import kotlin.reflect.KClass

/**
 * What a tap on an ad does: a landing page opens in AdBrowserActivity; an app (".apk") is handed to
 * the system to download, the click reported and the ad's bound callback (AdClickBinder) told.
 */
class ClickHandler {
    private val started = ArrayList<Pair<String, String>>()

    fun handleClick(activity: Activity, url: String) {
        activity.startActivity(Intent(activity, AdBrowserActivity::class.java).putExtra("url", url))
    }

    fun downloadApk(activity: Activity, from: KClass<*>, url: String, adName: String, sspName: String, strategyId: String) {
        AdReportRepository.report(adName, sspName, strategyId, "download_start", from.java.simpleName)
        started.add(sspName to strategyId)
        AdClickBinder.callback(sspName, strategyId)?.apply {
            onClick()
            onStartDownload()
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            AdClickBinder.callback(sspName, strategyId)?.onDownloadFailed()
        }
    }

    /** Forgets the callbacks of the downloads this handler started. */
    fun release() {
        started.forEach { AdClickBinder.unbind(it.first, it.second) }
        started.clear()
    }
}
