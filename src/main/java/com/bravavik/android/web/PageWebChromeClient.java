/*
 * Forwards each load-progress update (0 to 100) to an optional PageLoadListener after the base
 * ChromeClient handles it; with a null listener the update stops at the base class.
 */
package com.bravavik.android.web;

import android.webkit.WebView;

import com.bravavik.android.webview.ChromeClient;

/** Tells a page's listener of its load progress. */
public class PageWebChromeClient extends ChromeClient {
    private final PageLoadListener listener;

    public PageWebChromeClient(PageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) listener.onProgressChanged(newProgress);
    }
}
