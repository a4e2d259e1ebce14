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
 * Requests ads for the slots. No ad network is part of this build, so every request is answered
 * with no fill (an unsuccessful [AdInfo]), on the main thread.
 */
object AdViewFactory {
    private val main = Handler(Looper.getMainLooper())

    class SplashRequest(private val slot: String) {
        fun watch(watcher: AdStatusWatcher<AdInfo>) {
            main.post { watcher.onChanged(noFill(slot)) }
        }
    }

    fun requestSplash(slot: String) = SplashRequest(slot)

    fun requestAd(slot: String): LiveData<AdInfo>? {
        if (!AdConfigManager.hasConfig(slot)) return null
        return MutableLiveData<AdInfo>().also { live -> main.post { live.value = noFill(slot) } }
    }

    fun preLoad() {}

    /** The ad networks' own permission requests; with none in this build there is nothing to ask. */
    fun requestPermission(context: Context) {}

    fun requestApk(listener: RequestApkListener) {
        main.post { listener.onNoApk(-1, "no fill") }
    }

    private fun noFill(slot: String) = AdInfo(slot, "", false)
}
