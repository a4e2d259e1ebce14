/*
 * WebViewClient subclass with no overrides, so it behaves like the default client.
 */
package com.bravavik.android.webview;

import android.webkit.WebViewClient;

public class WebClient extends WebViewClient {
}
