/*
 * Runs when the mini-game ad dialog closes: a successful stored result claims the doubled reward
 * for its level, then the page is notified through "gameDoubleCallback" and the dialog is
 * dismissed.
 */
package com.mx.brivonix.task.component

import com.mx.brivonix.task.viewmodel.GameViewModel

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 小游戏广告弹窗关闭：成功时领取双倍奖励，并回调网页
 */
class GameAdDialogDismissAction(val model: GameViewModel, val view: WVJBWebView) :Function0<Unit>{
    override fun invoke() {
        // Reads the result saved by GameAdResultHandler through setGameResult.
        if (WVJBWebViewHelper.getGameResult().getBoolean("isSuccess")){
            model.winDoubleCoin(WVJBWebViewHelper.getGameResult().getInt("level"))
        }
        view.callHandler("gameDoubleCallback")
        WVJBWebViewHelper.getGameAdDialog().dismissAllowingStateLoss()
    }
}
