package com.bravavik.android.monitor;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Image loads wait while a feed scrolls and go on once it settles. */
public final class ScrollMonitor {
    public static void onIdle(Context context) {
        if (context != null) Glide.with(context).resumeRequests();
    }

    public static void onScroll(Context context) {
        if (context != null) Glide.with(context).pauseRequests();
    }
}
