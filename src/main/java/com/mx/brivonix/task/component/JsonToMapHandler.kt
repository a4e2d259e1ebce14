/*
 * Bridge handler that parses the message as a JSON object and copies each top-level key and value
 * into a map. The script gets a reply, "0", only when parsing fails.
 */
package com.mx.brivonix.task.component

import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object JsonToMapHandler :WVJBWebView.WVJBHandler<Any,Any>{
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            val map = mutableMapOf<String,Any?>()
            jsonObject.keys().forEach {
                val value = jsonObject.get(it)
                map[it] = value
            }
        }catch (e: Throwable){
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
