package com.bravavik.android.utils;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;

/** Tells a listener whether the app log has a device id (true) or not (false). */
public final class DidObserver {
    public interface Listener {
        void onResult(boolean result);
    }

    private static final DidObserver INSTANCE = new DidObserver();

    public static DidObserver getInstance() {
        return INSTANCE;
    }

    public void observe(Listener listener) {
        listener.onResult(!TextUtils.isEmpty(AppLog.getDid()));
    }
}
