package com.bravavik.android.core;

import android.content.Context;

/** The application context the content feed's parts use. */
public final class AdContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
