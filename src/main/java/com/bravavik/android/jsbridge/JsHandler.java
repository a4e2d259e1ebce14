package com.bravavik.android.jsbridge;

/** Receives a page's bridge calls (answered by callback id) and its events (no answer). */
public interface JsHandler {
    void onCall(String name, JsMessage message);

    void onEvent(String name, JsMessage message);
}
