/*
 * Gathers the platform, app version, login token and several device and user identifiers into one
 * JSON object and returns it to the web page as a string through the bridge callback.
 */
package com.mx.brivonix.task.component

import com.bravavik.android.xc.TokenStore
import com.zm.common.BaseApplication

import configs.Constants

import org.json.JSONException
import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 获取设备信息
 */
object DeviceInfoHandler :WVJBWebView.WVJBHandler<Any?,Any?>{
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            // With org.json, putting a null value removes the key, so any getter below that
            // returns null leaves its field out of the reply.
            val deviceInfo = JSONObject()
            deviceInfo.put("platform", "android")
            deviceInfo.put("version",Constants.getAppVersion())
            deviceInfo.put("token", TokenStore.getToken(BaseApplication.app))
            deviceInfo.put("android_device_id",Constants.getDeviceId())
            deviceInfo.put("android_imei",Constants.getImei())
            deviceInfo.put("android_uuid",Constants.getUuid())
            deviceInfo.put("udi",Constants.getUdi())
            deviceInfo.put("uid",Constants.getUid())
            deviceInfo.put("qid",Constants.getQid())
            callback.onResult(deviceInfo.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
