/*
 * Bridge handler that passes the raw message text, reply callback, fragment and web view to
 * WVJBWebViewHelper.handleFragmentAction.
 */
package com.mx.brivonix.task.component

import androidx.fragment.app.Fragment
import wendu.webviewjavascriptbridge.WVJBWebView

class FragmentActionHandler(private val fragment: Fragment,private val view: WVJBWebView ) :WVJBWebView.WVJBHandler<Any,Any> {

    override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
        WVJBWebViewHelper.instance.handleFragmentAction(fragment,data.toString(),callback,view)
    }
}
