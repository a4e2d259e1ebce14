/*
 * WebChromeClient subclass with no overrides, so it behaves like the default client.
 */
package com.bravavik.android.webview;

import android.webkit.WebChromeClient;

public class ChromeClient extends WebChromeClient {
}
