package ad

import ad.data.AdStatusWatcher
import ad.install.RequestApkListener
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Requests ads for the slots, answered on the main thread. A slot's scripts are tried in order: the
 * app's own direct ("zhike") and DSP ("zmdsp") ads come with the server's delivery and fill; no ad
 * network is part of this build, so their scripts give no fill (an unsuccessful [AdInfo]).
 */
object AdViewFactory {
    const val ZHIKE = "zhike"
    const val DSP = "zmdsp"

    private val main = Handler(Looper.getMainLooper())

    class SplashRequest(private val slot: String) {
        fun watch(watcher: AdStatusWatcher<AdInfo>) {
            main.post { watcher.onChanged(noFill(slot)) }
        }
    }

    fun requestSplash(slot: String) = SplashRequest(slot)

    fun requestAd(slot: String): LiveData<AdInfo>? {
        if (!AdConfigManager.hasConfig(slot)) return null
        return MutableLiveData<AdInfo>().also { live -> main.post { live.value = fill(slot) } }
    }

    private fun fill(slot: String): AdInfo {
        for (script in AdConfigManager.scripts(slot)) {
            val ssp = script.get("ssp")?.asString
            val ad = script.getAsJsonObject("ad") ?: continue
            if (ssp == ZHIKE || ssp == DSP) return AdInfo(slot, ssp, true, ad.toString())
        }
        return noFill(slot)
    }

    fun preLoad() {}

    /** The ad networks' own permission requests; with none in this build there is nothing to ask. */
    fun requestPermission(context: Context) {}

    fun requestApk(listener: RequestApkListener) {
        main.post { listener.onNoApk(-1, "no fill") }
    }

    private fun noFill(slot: String) = AdInfo(slot, "", false)
}
