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
import com.bravavik.android.adconfig.getRequestTime
import com.bravavik.android.adnetwork.InterstitialAdAdapter
import com.bravavik.android.adnetwork.NativeAdAdapter
import com.bravavik.android.adnetwork.RewardVideoAdAdapter
import com.google.gson.JsonObject
import com.zm.common.Kue
import selviria.ad.adapter.BaseAdAdapter
import selviria.ad.data.AdConfig

/**
 * Requests ads for the slots, answered on the main thread. A slot's scripts are tried in order: the
 * app's own direct ("zhike") and DSP ("zmdsp") ads come with the server's delivery and fill; the ad
 * networks' SDKs are no-fill stand-ins in this build (TopOn's through its adapters), so their
 * scripts give no fill (an unsuccessful [AdInfo]).
 */
object AdViewFactory {
    const val ZHIKE = "zhike"
    const val DSP = "zmdsp"
    const val TOPON = "topon"

    private val main = Handler(Looper.getMainLooper())

    class SplashRequest(private val slot: String) {
        fun watch(watcher: AdStatusWatcher<AdInfo>) {
            main.post { watcher.onChanged(noFill(slot)) }
        }
    }

    fun requestSplash(slot: String) = SplashRequest(slot)

    fun requestAd(slot: String): LiveData<AdInfo>? {
        if (!AdConfigManager.hasConfig(slot)) return null
        return MutableLiveData<AdInfo>().also { live ->
            main.post { fill(slot, AdConfigManager.scripts(slot), 0) { live.value = it } }
        }
    }

    /**
     * Tries the slot's scripts from [index] on until one fills. A TopOn script goes through its
     * network adapter, which has the network's request time (getRequestTime) to answer.
     */
    private fun fill(slot: String, scripts: List<JsonObject>, index: Int, answer: (AdInfo) -> Unit) {
        val script = scripts.getOrNull(index) ?: return answer(noFill(slot))
        val ssp = script.get("ssp")?.asString ?: ""
        val ad = script.getAsJsonObject("ad")
        val adapter = if (ssp == TOPON) topOnAdapter(script.get("type")?.asString) else null
        when {
            (ssp == ZHIKE || ssp == DSP) && ad != null -> {
                AdConfigManager.shown(script)
                answer(AdInfo(slot, ssp, true, ad.toString()))
            }
            adapter != null -> {
                var answered = false
                val next = { loaded: Boolean ->
                    if (!answered) {
                        answered = true
                        if (loaded) answer(AdInfo(slot, ssp, true)) else fill(slot, scripts, index + 1, answer)
                    }
                }
                main.postDelayed({ next(false) }, getRequestTime(ssp).toLong())
                adapter.load(AdConfig(script.get("posid")?.asString ?: "")) { loaded, _, _ -> main.post { next(loaded != null) } }
            }
            else -> fill(slot, scripts, index + 1, answer)
        }
    }

    private fun topOnAdapter(type: String?): BaseAdAdapter? = when (type) {
        "reward" -> RewardVideoAdAdapter()
        "interstitial" -> InterstitialAdAdapter()
        "native" -> NativeAdAdapter()
        else -> null
    }

    /** The application, for the network adapters that have no activity. */
    fun getApp(): Context = Kue.context

    fun preLoad() {}

    /** The ad networks' own permission requests; with none in this build there is nothing to ask. */
    fun requestPermission(context: Context) {}

    fun requestApk(listener: RequestApkListener) {
        main.post { listener.onNoApk(-1, "no fill") }
    }

    private fun noFill(slot: String) = AdInfo(slot, "", false)
}
