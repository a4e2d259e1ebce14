package com.bravavik.android.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Lets go of a page's web view: stops it and takes it off its parent, then destroys it. */
public final class WebViewRecycler {
    public static void releaseWebView(Context context, WebView webView) {
        if (webView == null) return;
        webView.stopLoading();
        webView.loadUrl("about:blank");
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
    }

    public static void destroyWebView(WebView webView) {
        if (webView != null) webView.destroy();
    }
}
