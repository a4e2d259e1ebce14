/*
 * Bridge handler that passes the message text, reply callback, fragment and web view to
 * WVJBWebViewHelper.openWebPage for handling.
 */
package com.mx.brivonix.task.component

import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView

class FragmentWebHandler(private val fragment: Fragment, private val view: WVJBWebView) :WVJBWebView.WVJBHandler<Any,Any>{
    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        WVJBWebViewHelper.instance.openWebPage(fragment,data.toString(),callback,view)
    }
}
