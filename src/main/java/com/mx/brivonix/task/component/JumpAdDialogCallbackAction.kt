/*
 * Claims the doubled jump reward for the stored level, calls the page handler whose name is stored
 * under "callBack", then dismisses the jump ad dialog.
 */
package com.mx.brivonix.task.component

import com.mx.brivonix.task.viewmodel.GameViewModel

import wendu.webviewjavascriptbridge.WVJBWebView

class JumpAdDialogCallbackAction(val model: GameViewModel, val view: WVJBWebView): Function0<Unit> {
    override fun invoke() {
        model.jumpDoubleCoin(WVJBWebViewHelper.getJumpResult().getInt("level"))
        view.callHandler(WVJBWebViewHelper.getJumpResult().getString("callBack"))
        WVJBWebViewHelper.getJumpAdDialog().dismissAllowingStateLoss()
    }
}
