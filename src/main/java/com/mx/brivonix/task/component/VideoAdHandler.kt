/*
 * Handles a bridge call that asks for a rewarded video ad. It reads the page's callBack name and
 * video_pos from the JSON payload and requests an ad for that position. A RewardAdObserver, tied
 * to the fragment's lifecycle, then watches the result.
 */
package com.mx.brivonix.task.component

import ad.AdViewFactory
import ad.repository.AdConfigManager
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.common.util.ToastUtils
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class VideoAdHandler(val fragment: Fragment, val group: ViewGroup, val view: WVJBWebView) : WVJBWebView.WVJBHandler<Any, Any> {

    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            // When AdConfigManager reports a black config, the handler answers "0" at once and
            // requests no ad.
            if (AdConfigManager.hasBlackConfig()) {
                callback.onResult("0")
                return
            }
            val obj = JSONObject(data.toString())
            // getString throws if "callBack" or "video_pos" is missing, and the catch block below
            // turns that into a "0" result.
            val callBack = obj.getString("callBack")
            val videoPos = obj.getString("video_pos")
            ToastUtils.show("正在加载视频")
            val adView = AdViewFactory.requestAd(videoPos)
            adView?.observe(fragment, RewardAdObserver(this, callBack))
            // "1" only means the request was issued; it does not mean an ad played. If requestAd
            // returns null, nothing is observed and "1" is still sent.
            callback.onResult("1")
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onResult("0")
        }

    }
}
