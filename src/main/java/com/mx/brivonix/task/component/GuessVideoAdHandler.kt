/*
 * Answers a JS bridge call by requesting the "xx_jingcai_video" rewarded ad and watching the
 * result under the fragment's lifecycle; the payload is never read. A successful ad is placed in
 * container, and its reward records a tracking event and then calls the JS handler
 * "guessAdCallback".
 */
package com.mx.brivonix.task.component

import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bravavik.android.tracking.EventTracker
import com.zm.common.util.ToastUtils
import wendu.webviewjavascriptbridge.WVJBWebView

class GuessVideoAdHandler(
    val fragment: Fragment,
    val container: ViewGroup,
    private val webView: WVJBWebView
) : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(
data: Any?,
        responseCallback: WVJBWebView.WVJBResponseCallback<Any?>
    ) {
        try {
            // When a blacklist config exists, no ad is loaded and "0" is answered.
            if (AdConfigManager.hasBlackConfig()) {
                responseCallback.onResult("0")
                return
            }
            ToastUtils.show("正在加载视频")
            // If requestAd returns null, nothing is observed, yet "1" is still answered below.
            AdViewFactory.requestAd("xx_jingcai_video")?.observe(fragment, Observer<AdInfo> {
                if (it?.success == true) {
                    val adNativeView: AdView? = AdPoolFactory.loadAd(it, container)
                    adNativeView?.onReward {
                        EventTracker.track("user_action", listOf("null", "open_box_video_play_success", "null", "null"))
                        //let JS know watch video completed
                        webView.callHandler("guessAdCallback")
                    }
                }
            })
            // Answered at once, so JS learns of a finished video only through guessAdCallback.
            responseCallback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            responseCallback.onResult("0")
        }
    }
}
