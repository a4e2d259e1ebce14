/*
 * Passes page-finished and resource-error callbacks on to an optional PageLoadListener, each after
 * the base WebClient has handled it; a null listener is skipped.
 */
package com.bravavik.android.web;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bravavik.android.webview.WebClient;

/** Tells a page's listener of load errors and of the page's end. */
public class PageWebViewClient extends WebClient {
    private final PageLoadListener listener;

    public PageWebViewClient(PageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) listener.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This overload also fires for failed subresources, so the URL can differ from the page's
        // own; String.valueOf turns a null description into "null".
        if (listener != null) listener.onReceivedError(request.getUrl().toString(), error.getErrorCode(), String.valueOf(error.getDescription()));
    }
}
