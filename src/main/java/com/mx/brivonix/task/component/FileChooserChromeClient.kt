/*
 * Chrome client that forwards page-load progress to another WebChromeClient. It routes the page's
 * file picker requests to the shared WVJBWebViewHelper, which stores the result callback and
 * launches the picker from the given fragment.
 */
package com.mx.brivonix.task.component

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment

class FileChooserChromeClient (private val fragment: Fragment, private val client: WebChromeClient):WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        client.onProgressChanged(view, newProgress)
    }


    override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
    ): Boolean {

        val webViewHelper = WVJBWebViewHelper.instance
        webViewHelper.setFilePathCallback(filePathCallback)
        val intent = fileChooserParams?.createIntent()
        webViewHelper.startFileChooser(fragment, intent)
        // Returning true tells WebView the request is taken over, so the stored callback must be
        // answered later.
        return true
    }
}
