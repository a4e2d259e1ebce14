/*
 * Delivers each message, on the thread of the given looper, to a callback instead of to a
 * subclass. With a null callback, messages are dropped.
 */
package com.bravavik.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A handler that passes its messages to a callback. */
public class MessageHandler extends Handler {
    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private final HandlerCallback callback;

    public MessageHandler(Looper looper, HandlerCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) callback.handleMessage(msg);
    }
}
