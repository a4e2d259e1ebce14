/*
 * Acts on a dialog state fixed at construction. States 3 and 5 refresh the normal ad dialog; state
 * 6 calls the page handler and runs the QR-share coin task. Other states do nothing.
 */
package com.mx.brivonix.task.component

import com.mx.brivonix.task.viewmodel.GameViewModel

import wendu.webviewjavascriptbridge.WVJBWebView

class NormalAdDialogStateAction(
    val state: Int,
    val view: WVJBWebView,
    val name: String,
    val model: GameViewModel?
) : Function0<Unit> {
    override fun invoke() {
        // 3、5 重新加载弹窗广告；6 回调网页并通知 viewModel
        when(state){
            3, 5 -> {
                WVJBWebViewHelper.getNormalAdDialog().refresh()
            }
            6 -> {
                view.callHandler(name,state)
                // With a null model, only the page callback happens.
                model?.let { it.shareQrcodeCoinTask() }
            }
        }
    }
}
