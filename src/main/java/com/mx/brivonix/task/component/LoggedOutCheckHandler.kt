package com.mx.brivonix.task.component

import configs.Constants

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 检查是否登录
 */
object LoggedOutCheckHandler :WVJBWebView.k<Any?,Any?>{
    override fun a(data: Any?, callback: WVJBWebView.n<Any?>) {
        try {
            callback.onResult(!Constants.isLoggedIn())
        }catch (e: Exception){
            callback.onResult("0")
        }
    }
}
