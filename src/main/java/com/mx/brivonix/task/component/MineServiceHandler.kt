/*
 * Bridge handler that looks up the service registered at /mine/service and passes it the message
 * text, or "1" when data is null. No reply is sent.
 */
package com.mx.brivonix.task.component

import com.bravavik.android.router.Router
import service.IMineService
import wendu.webviewjavascriptbridge.WVJBWebView

object MineServiceHandler:WVJBWebView.WVJBHandler<Any,Any>{
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        val service = Router.getService("/mine/service") as IMineService
        service.onMessage(data?.toString()?:"1")
    }

}
