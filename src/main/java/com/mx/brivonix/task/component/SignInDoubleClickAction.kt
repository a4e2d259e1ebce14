/*
 * Passes a double-reward click at the given index to the sign-in dialog and logs a sign-in
 * double-click event.
 */
package com.mx.brivonix.task.component

import com.bravavik.android.tracking.EventTracker

/**
 * 签到弹窗点击翻倍
 */
class SignInDoubleClickAction(val index: Int):Function0<Unit> {
    override fun invoke() {
        WVJBWebViewHelper.getSignInDialog().onDoubleClick(index)
        EventTracker.track(
            "user_action",
            listOf("null", "zz_sign_pop_double_click", "null", "null")
        )
    }
}
