/*
 * Counts started activities through the application's lifecycle callbacks and reports foreground
 * while that count is above zero. start registers the singleton only when AdContext holds an
 * Application, so before start, or with any other context, isForeground stays false.
 */
package com.bravavik.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bravavik.android.core.AdContext;

/** Whether the app is in the foreground, counted from its started activities. */
public final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();
    private int started;
    private boolean registered;

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
        // The flag stops a second start from registering again, which would count every start and
        // stop twice.
        if (registered || !(AdContext.getContext() instanceof Application)) return;
        registered = true;
        ((Application) AdContext.getContext()).registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When one activity opens another, the new one starts before the old one stops, so the
        // count goes 1, 2, 1 and does not touch zero in between.
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
