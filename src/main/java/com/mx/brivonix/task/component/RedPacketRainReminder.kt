/*
 * Turns the bridge payload into JSON and stores it in WVJBWebViewHelper, then shows a
 * notification. It then reads the f and f1 values back from the helper's stored redPacketJson. If
 * both are usable it starts the red packet rain reminder and answers "1". Otherwise, or if
 * starting throws, it answers "0".
 */
package com.mx.brivonix.task.component

import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.report.Notifier
import com.bravavik.android.router.Router
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.util.ToastUtils
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

suspend fun redPacketRainReminder(rxPermissions: RxPermissions,data: Any , responseCallback: WVJBWebView.WVJBResponseCallback<Any>){
    // Text that is not a JSON object throws JSONException here, before anything is stored or
    // answered.
    val jsonObject = JSONObject(data.toString())
    WVJBWebViewHelper.instance.storeRedPacketData(jsonObject)
    Notifier.show(Router.instance.getContext(), "【星星壁纸相机】超级红包雨，瓜分100万，每天整点不间断！")
    // A missing key becomes an empty string. The check below also rejects the literal text "null".
    val paramF = if(!WVJBWebViewHelper.instance.redPacketJson.has("f")) {
        ""
    }else {
        WVJBWebViewHelper.instance.redPacketJson.getString("f")
    }

    val paramF1 = if(!WVJBWebViewHelper.instance.redPacketJson.has("f1")) {
        ""
    }else {
        WVJBWebViewHelper.instance.redPacketJson.getString("f1")
    }
    // For example, f "12" with f1 "" answers "0", and so does f "null" with any f1.
    if (paramF.length > 0 && paramF != "null" && paramF1 != "null"
        && paramF.isNotEmpty() &&  paramF1.isNotEmpty()){
        // The toast and event run only if startRedPacketRain returns normally; an exception skips
        // them and answers "0".
        try{
            WVJBWebViewHelper.instance.startRedPacketRain(paramF,paramF1)
            ToastUtils.show("开启红包雨提醒成功")
            EventTracker.track("user_action",
                listOf("null", "redpacketrain_rili_click", "null", "null"))

            responseCallback.onResult( "1")
        }catch (e:Exception){
            e.printStackTrace()
            responseCallback.onResult( "0")
        }
    }else{
        responseCallback.onResult( "0")
    }

}
