package ad

import ad.dsp.DspRewardVideoActivity
import ad.dsp.RewardAdInteractionListener
import ad.dsp.RewardListenerHolder
import ad.repository.AdInfo
import ad.zm.ZMRewardVideoActivity
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Shows a loaded ad; nothing for an ad that did not load. The app's own reward videos open their
 * screen (the ad as its "adSlot" extra), which tells the returned [AdView] when it shows, when the
 * reward is earned (the video's end) and, as it closes, that the ad closed.
 */
object AdPoolFactory {
    fun loadAd(adInfo: AdInfo, container: FrameLayout): AdView? = loadAd(adInfo, container as ViewGroup)

    // ---- photo module: ads placed in any container (ConstraintLayout slots) ----
    fun loadAd(adInfo: AdInfo, container: ViewGroup): AdView? {
        if (!adInfo.success) return null
        val screen = when (adInfo.ssp) {
            AdViewFactory.ZHIKE -> ZMRewardVideoActivity::class.java
            AdViewFactory.DSP -> DspRewardVideoActivity::class.java
            else -> return AdView()
        }
        val view = AdView()
        val context = container.context
        val listener = ScreenListener(view, screen)
        RewardListenerHolder.listener = listener
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(listener)
        context.startActivity(Intent(context, screen).putExtra("adSlot", adInfo.ad)
            .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        return view
    }

    private class ScreenListener(private val view: AdView, private val screen: Class<out Activity>) :
        RewardAdInteractionListener, Application.ActivityLifecycleCallbacks {
        override fun onAdVideoBarDisplayed() = view.shown()
        override fun onAdVideoBarClick() {}
        override fun onVideoComplete() = view.rewarded()
        override fun onVideoError() = view.noAd()

        override fun onActivityDestroyed(activity: Activity) {
            if (activity.javaClass != screen || !activity.isFinishing) return
            activity.application.unregisterActivityLifecycleCallbacks(this)
            view.closed()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
