/*
 * Bridge handler that turns a page request such as {"url":"/module_mine/index"} into in-app
 * navigation. Three tab routes first return the stack to /mitefen/home and then select that tab
 * through the main service. Any other url is opened with Router.navigateTo.
 */
package com.mx.brivonix.task.component

import com.bravavik.android.router.Router
import org.json.JSONObject
import service.OnBottomNavigationSelected
import wendu.webviewjavascriptbridge.WVJBWebView

object RouteNavigationHandler:WVJBWebView.WVJBHandler<Any,Any>  {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        try {
            val jsonObject = JSONObject(data.toString())
            if (jsonObject.has("url")) {
                val url = jsonObject.getString("url")
                // The main service must implement OnBottomNavigationSelected; otherwise the cast
                // throws and the catch replies "0".
                val service = Router.getService("/main/service")
                val onBottomNavigationSelected = service as OnBottomNavigationSelected
                // The back step runs before the tab change, so the tab is selected on the home
                // screen rather than on whatever page sent the message.
                when (url) {
                    "/mitefen/main" -> {
                        Router.backTo("/mitefen/home")
                        onBottomNavigationSelected.selectTab("/mitefen/main")
                    }
                    "/module_mine/index" -> {
                        Router.backTo("/mitefen/home")
                        onBottomNavigationSelected.selectTab("/module_mine/index")
                    }
                    "/module_task/active" -> {
                        Router.backTo("/mitefen/home")
                        onBottomNavigationSelected.selectTab("/module_task/active")
                    }
                    else -> {
                        Router.navigateTo(url)
                    }
                }
            } else {
                // A message without a url key gets "0", while a handled url gets no reply.
                callback.onResult("0")
            }
        }catch (e: Throwable){
            e.printStackTrace()
            callback.onResult("0")
        }
    }
}
