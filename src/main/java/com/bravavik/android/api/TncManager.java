package com.bravavik.android.api;

import com.bravavik.android.net.TncRequest;
import com.bravavik.android.net.TncResponse;
import com.bravavik.android.provider.AppInfoProvider;

/** A process's host fail-over (TNC): rewrites URLs by the domains config and learns from their outcome. */
public interface TncManager {
    TncManager init(AppInfoProvider appInfoProvider);

    String filterUrl(String url);

    void onError(TncRequest request, Throwable e);

    void onResponse(TncRequest request, TncResponse response);
}
