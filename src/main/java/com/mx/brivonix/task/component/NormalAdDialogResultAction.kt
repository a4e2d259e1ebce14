/*
 * Forwards a normal ad result code to the page's named callback and dismisses the dialog if it is
 * still added. A code of 3 is also logged as a successful video play.
 */
package com.mx.brivonix.task.component

import com.bravavik.android.tracking.EventTracker

import wendu.webviewjavascriptbridge.WVJBWebView

class NormalAdDialogResultAction(val eventName: String, val view: WVJBWebView, val callbackName: String):Function1<Int,Unit> {
    override fun invoke(result: Int) {
        // 3 表示视频播放成功
        if (result == 3) {
            // Example: eventName "task" gives "task_video_play_success".
            EventTracker.track("user_action", listOf(eventName, eventName + "_video_play_success", "null", "null"));
        }
        view.callHandler(callbackName,result)
        if (WVJBWebViewHelper.getNormalAdDialog().isAdded()) {
            WVJBWebViewHelper.getNormalAdDialog().dismissAllowingStateLoss()
        }
    }
}
