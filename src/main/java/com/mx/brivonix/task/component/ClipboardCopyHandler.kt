/*
 * Copies a "text" value sent by the web page to the system clipboard, answering the bridge
 * callback with "1" on success and "0" when the key is missing or any step throws.
 */
package com.mx.brivonix.task.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.bravavik.android.router.Router

import configs.Constants

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 剪切板相关接口
 */
object ClipboardCopyHandler: WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            // The payload is parsed from its string form, so a null or non-JSON payload throws and
            // is answered with "0" by the catch below.
            val jsonObject = JSONObject(data.toString())
            if(jsonObject.has("text")){
                val text = jsonObject.getString("text")
                // If Router.getContext() yields null, the plain cast to ClipboardManager throws
                // and the reply is "0".
                val clipboardManager = Router.getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText(Constants.appName(),text)
                clipboardManager.setPrimaryClip(clipData)
                callback.onResult("1")
            }else{
                callback.onResult("0")
            }
        }catch (e: Exception){
            callback.onResult("0")
        }
    }

}
