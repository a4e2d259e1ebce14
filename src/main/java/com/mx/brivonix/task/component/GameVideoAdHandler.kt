/*
 * Answers a JS bridge call by starting a rewarded video. It reads an optional "type" from the JSON
 * payload, requests the "xx_game_video" ad and watches the result under the fragment's lifecycle.
 * A successful ad is placed in container, and its reward calls one of two JS handlers, chosen by
 * type.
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
import com.zm.common.util.ToastUtils
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class GameVideoAdHandler(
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
            // A null or non-object payload makes this constructor throw, and the catch below then
            // answers "0".
            val json = JSONObject(data.toString())
            var type = 0
            if (json.has("type")) {
                type = json.getInt("type")
            }
            ToastUtils.show("正在加载视频")
            AdViewFactory.requestAd("xx_game_video")?.observe(fragment, Observer<AdInfo> {
                if (it?.success == true) {
                    val adNativeView: AdView? = AdPoolFactory.loadAd(it, container)
                    adNativeView?.onReward {
                        // type is captured when the call arrives: 1 picks the revive callback,
                        // while 0 (key absent) or any other number picks the spirit callback.
                        if (type == 1) {
                            webView.callHandler("gameReviveCallback") // 视频复活
                        } else {
                            webView.callHandler("gameSpiritCallback")
                        }
                    }
                }
            })
            // "1" only means the request was started; it is sent before the ad loads or any reward
            // happens.
            responseCallback.onResult("1")
        } catch (e: Throwable) {
            e.printStackTrace()
            responseCallback.onResult("0")
        }
    }
}
