package com.mx.brivonix.task.component

import com.bravavik.android.cd.c

import wendu.webviewjavascriptbridge.WVJBWebView

class NormalAdDialogCloseAction(val view: WVJBWebView, val callbackName: String, val eventName: String,val index: Int) :
    Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        view.o(callbackName, p1)
        if (WVJBWebViewHelper.getNormalAdDialog().isAdded()) {
            WVJBWebViewHelper.getNormalAdDialog().dismissAllowingStateLoss()
        }
        c.b(
            "user_action",
            listOf(eventName, eventName + "_close_" + index, "null", "null")
        )
    }
}
