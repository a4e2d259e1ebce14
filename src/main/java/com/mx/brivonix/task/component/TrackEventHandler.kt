/*
 * Bridge handler that sends a tracking event named by act, with data split on commas as its
 * parameters. For example, {"act":"click","data":"a,b"} tracks click with [a, b].
 */
package com.mx.brivonix.task.component

import com.bravavik.android.tracking.EventTracker
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object TrackEventHandler:WVJBWebView.WVJBHandler<Any,Any>{
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("act")){
                // The casts require string values, so a numeric act or data throws and replies
                // "0". Messages without act are ignored, and success sends no reply.
                val act = jsonObject.get("act") as String
                if(jsonObject.has("data")){
                    val dataStr = jsonObject.get("data") as String
                    val list = dataStr.split(",")
                    EventTracker.track(act, list)

                }else {
                    EventTracker.track(act, emptyList<String>())

                }
            }
        }catch (e: Throwable){
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
