package com.bravavik.android.jsbridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The content pages' bridge to native code. A page calls window.DPJsBridge.call(json) with
 * {"func": name, "params": {...}, "callbackId": id, "type": "call" or "event"}; each handler gets it
 * on the main thread. A reply (JsResponse) reaches the page's window.onDPJsBridgeMessage(reply),
 * with the call's callbackId.
 */
public class JsBridge {
    public static final String NAME = "DPJsBridge";

    private final List<JsHandler> handlers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private JsBridge(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, NAME);
    }

    public static JsBridge create(WebView webView) {
        return new JsBridge(webView);
    }

    public JsBridge addHandler(JsHandler handler) {
        if (handler != null) handlers.add(handler);
        return this;
    }

    /** A call from the page. */
    @JavascriptInterface
    public void call(final String json) {
        main.post(new Runnable() {
            @Override
            public void run() {
                JsMessage message = JsMessage.parse(json);
                if (message == null) return;
                for (JsHandler handler : new ArrayList<>(handlers)) {
                    if ("event".equals(message.type)) handler.onEvent(message.func, message);
                    else handler.onCall(message.func, message);
                }
            }
        });
    }

    /** Hands a reply to the page. */
    void send(JSONObject reply) {
        if (webView == null) return;
        webView.evaluateJavascript("window.onDPJsBridgeMessage && window.onDPJsBridgeMessage(" + reply + ")", null);
    }

    public void release() {
        handlers.clear();
        if (webView != null) webView.removeJavascriptInterface(NAME);
        webView = null;
    }
}
