/*
 * Runs after the lottery ad step. For type 2 it tracks a successful extra video play. It then
 * calls the page's lotteryAdCallback handler and closes the shared lottery dialog.
 */
package com.mx.brivonix.task.component

import com.bravavik.android.tracking.EventTracker
import kotlin.collections.listOf
import wendu.webviewjavascriptbridge.WVJBWebView

class ShowDialogSecondAction(private val type: Int, private val view: WVJBWebView) : () -> Unit {
    override fun invoke() {
        if (type == 2) {
            EventTracker.track(
                "user_action", listOf(
                    "lottery",
                    "extra_video_play_success",
                    "null", "null"
                )
            )
        }
        view.callHandler("lotteryAdCallback")
        with(WVJBWebViewHelper.instance) {
            // The isAdded check skips dismissal when the dialog is not shown.
            // dismissAllowingStateLoss avoids an exception if the fragment state has already been
            // saved.
            if (lotteryDialog.isAdded)
                lotteryDialog.dismissAllowingStateLoss()
        }
    }
}
