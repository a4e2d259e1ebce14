/*
 * Handles a bridge call that asks the app to navigate to a URL. It reads "url" from the JSON
 * payload and passes it to Router.navigate.
 */
package com.mx.brivonix.task.component

import android.net.Uri
import com.bravavik.android.router.Router
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

class OpenUrlHandler : WVJBWebView.WVJBHandler<Any, Any> {
    companion object {
         val instance = OpenUrlHandler()
    }
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val obj = JSONObject(data.toString())
            if(obj.has("url")) {
                val uri = Uri.parse(obj.getString("url"))
                // When navigation succeeds, no result is sent back to the page.
                Router.navigate(uri.toString())
            }else{
                callback.onResult("0")
            }
        }catch (t : Throwable){
            t.printStackTrace()
            callback.onResult("0")
        }
    }

}
