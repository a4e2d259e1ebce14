package com.bravavik.android.web;

/** A web page's loading: its progress, an error on a URL, its end. */
public abstract class PageLoadListener {
    public void onProgressChanged(int progress) {
    }

    public void onReceivedError(String url, int errorCode, String description) {
    }

    public void onPageFinished(String url) {
    }
}
