package com.mx.brivonix.task.component

import com.bravavik.android.ic.b
import service.IMineService
import wendu.webviewjavascriptbridge.WVJBWebView

object MineServiceHandler:WVJBWebView.WVJBHandler<Any,Any>{
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        val service = b.h.t("/mine/service") as IMineService
        service.onMessage(data?.toString()?:"1")
    }

}
