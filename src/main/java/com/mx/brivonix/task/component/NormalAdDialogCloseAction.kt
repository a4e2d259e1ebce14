/*
 * Handles closing the normal ad dialog: it passes the received code to the page callback,
 * dismisses the dialog if it is still added and records a close event.
 */
package com.mx.brivonix.task.component

import com.bravavik.android.tracking.EventTracker

import wendu.webviewjavascriptbridge.WVJBWebView

class NormalAdDialogCloseAction(val view: WVJBWebView, val callbackName: String, val eventName: String,val index: Int) :
    Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        view.callHandler(callbackName, p1)
        if (WVJBWebViewHelper.getNormalAdDialog().isAdded()) {
            WVJBWebViewHelper.getNormalAdDialog().dismissAllowingStateLoss()
        }
        // Example: eventName "task" and index 2 give the event name "task_close_2".
        EventTracker.track(
            "user_action",
            listOf(eventName, eventName + "_close_" + index, "null", "null")
        )
    }
}
