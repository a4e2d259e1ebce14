/*
 * If the user is already logged in, replies true. Otherwise it opens the login page with the
 * page's "from" value, records a login click event and replies false. Any exception gives "0".
 */
package com.mx.brivonix.task.component

import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.router.Router

import configs.Constants

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 登录
 */
object LoginPageHandler :WVJBWebView.WVJBHandler<Any?,Any?>{
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            if(!Constants.isGuest()){
                callback.onResult(true)
            }else{
                val jsonObject = JSONObject(data.toString())
                // A missing "from" becomes an empty string, so navigation and tracking still run,
                // with "" as the source.
                val from = if (jsonObject.has("from")) {
                    jsonObject.getString("from")
                } else {
                    ""
                }
                Router.navigate(
                    "/module_mine/index/login",
                    mapOf("from" to from)
                )
                // from is never null at this point, so the event is always tracked.
                from?.let { EventTracker.track("user_action", listOf("login", "login_click", "null","null", it)) }
                callback.onResult(false)
            }
        }catch (e: Exception){
            callback.onResult("0")
        }
    }
}
