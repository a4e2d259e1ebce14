package com.mx.brivonix.task.component

import com.bravavik.android.cd.c
import com.bravavik.android.ic.b

import configs.Constants

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 登录
 */
object LoginPageHandler :WVJBWebView.k<Any?,Any?>{
    override fun a(data: Any?, callback: WVJBWebView.n<Any?>) {
        try {
            if(!Constants.isLoggedIn()){
                callback.onResult(true)
            }else{
                val jsonObject = JSONObject(data.toString())
                val from = if (jsonObject.has("from")) {
                    jsonObject.getString("from")
                } else {
                    ""
                }
                b.p(
                    "/module_mine/index/login",
                    mapOf("from" to from)
                )
                from?.let { c.b("user_action", listOf("login", "login_click", "null","null", it)) }
                callback.onResult(false)
            }
        }catch (e: Exception){
            callback.onResult("0")
        }
    }
}
