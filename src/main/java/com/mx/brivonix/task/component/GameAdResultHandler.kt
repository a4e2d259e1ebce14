/*
 * Receives a mini-game result from the page and stores it in WVJBWebViewHelper for the dialog
 * actions. On success it awards coins for the level; on failure it opens the game ad dialog. The
 * page gets "1" when every step finishes and "0" on any failure.
 */
package com.mx.brivonix.task.component

import androidx.fragment.app.Fragment

import com.mx.brivonix.task.viewmodel.GameViewModel

import kotlin.reflect.KProperty

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 小游戏广告结果回调
 */
class GameAdResultHandler(val viewModel: Lazy<GameViewModel>, val property: KProperty<*>, val fragment: Fragment, val view: WVJBWebView):WVJBWebView.WVJBHandler<Any?,Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        // runCatching also covers a missing "isSuccess" or "level" key, which makes getBoolean or
        // getInt throw.
        runCatching {
            // Stored before branching, so GameAdDialogDismissAction later reads the same isSuccess
            // and level.
            WVJBWebViewHelper.setGameResult(
                JSONObject(data.toString())
            )
            if (WVJBWebViewHelper.getGameResult().getBoolean("isSuccess")) {
                viewModel.value.winCoin(WVJBWebViewHelper.getGameResult().getInt("level"))
            } else {
                WVJBWebViewHelper.showGameAdDialog(
                    fragment,
                    null,
                    viewModel = viewModel.value,
                    webView = view
                )
            }
            callback.onResult("1")
        }.onFailure {
            callback.onResult("0")
        }
    }
}
