package com.mx.brivonix.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 重新加载页面并清空历史记录
 */
class WebViewReloadHandler(val view: WVJBWebView) :WVJBWebView.k<Any?,Any?> {
    override fun a(data: Any?, callback: WVJBWebView.n<Any?>) {
        try {
            view.reload()
            view.clearHistory()
            callback.onResult("1")
        }catch (e: Exception){
            callback.onResult("0")
        }

    }
}
