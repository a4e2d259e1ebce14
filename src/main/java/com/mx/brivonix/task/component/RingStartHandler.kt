/*
 * Bridge handler that starts the ring through RingUtils on any message, ignoring its data.
 */
package com.mx.brivonix.task.component

import utils.RingUtils
import wendu.webviewjavascriptbridge.WVJBWebView

object RingStartHandler:WVJBWebView.WVJBHandler<Any,Any>  {
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        RingUtils.startRing()
    }

}
