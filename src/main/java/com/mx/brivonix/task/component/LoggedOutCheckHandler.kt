/*
 * Tells the page whether the user is logged in, meaning not a guest.
 */
package com.mx.brivonix.task.component

import configs.Constants

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 检查是否登录
 */
object LoggedOutCheckHandler :WVJBWebView.WVJBHandler<Any?,Any?>{
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            // The reply is a Boolean; only the error path sends the string "0".
            callback.onResult(!Constants.isGuest())
        }catch (e: Exception){
            callback.onResult("0")
        }
    }
}
