/*
 * After a sign-in video ad plays successfully, dismisses the sign-in dialog if it is added, logs
 * the event, then notifies the page through "signInVideoAdCallback".
 */
package com.mx.brivonix.task.component

import com.bravavik.android.tracking.EventTracker

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 签到视频广告播放成功：关闭弹窗并回调网页
 */
class SignInVideoAdAction(val view: WVJBWebView):Function0<Unit> {
    override fun invoke() {
        if (WVJBWebViewHelper.getSignInDialog().isAdded()) {
            WVJBWebViewHelper.getSignInDialog().dismissAllowingStateLoss()
        }
        EventTracker.track(
            "user_action",
            listOf("null", "zz_sign_2b_video_play_success", "null", "null"))
        view.callHandler("signInVideoAdCallback")

    }
}
