/*
 * Loads the page named by the url argument into a WebView and lets the back button or back key
 * leave through the router.
 */
package com.mx.brivonix.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.mx.brivonix.mine.R
import com.zm.common.BaseFragment

/**
 * Shows the agreement page given by the `url` argument (route `/module_mine/index/secrets`, opened
 * from the settings screen). The back button leaves the page.
 */
@Route(path = "/module_mine/index/secrets")
class SecretsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_secrets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.secrets_page_web)
        // A plain WebViewClient keeps links followed on the page inside this WebView instead of
        // handing them to an outside browser.
        webView.webViewClient = WebViewClient()
        // Without a url argument nothing is loaded and the WebView stays blank.
        arguments?.getString("url")?.let { webView.loadUrl(it) }
        view.findViewById<ImageView>(R.id.secrets_page_back).setOnClickListener { router.back() }
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
