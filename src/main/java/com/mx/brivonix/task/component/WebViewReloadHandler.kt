/*
 * Reloads the bound web view at the page's request and clears its back history, replying "1", or
 * "0" if either call throws.
 */
package com.mx.brivonix.task.component

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 重新加载页面并清空历史记录
 */
class WebViewReloadHandler(val view: WVJBWebView) :WVJBWebView.WVJBHandler<Any?,Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            view.reload()
            view.clearHistory()
            callback.onResult("1")
        }catch (e: Exception){
            callback.onResult("0")
        }

    }
}
