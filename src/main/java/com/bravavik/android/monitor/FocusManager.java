/*
 * Counts started activities to tell when the app enters or leaves the foreground. It calls
 * onForeground when the count goes from 0 to 1, and onBackground when the count falls back to 0.
 * Subclasses such as BackgroundManager override these two hooks. The callback is read only at
 * those moments, so it may be set after construction.
 */
package com.bravavik.android.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bravavik.android.api.FocusCallback;
import com.bravavik.android.provider.AppInfoProvider;

/** Asks for the domains config at once each time the app comes to the foreground. */
public class FocusManager implements Application.ActivityLifecycleCallbacks {
    protected FocusCallback callback;
    /**
     * Counts activities that have started and not yet stopped. During a switch between activities
     * it stays above 0, because Android starts the new activity before it stops the old one.
     */
    private int started;

    public FocusManager(AppInfoProvider appInfo) {
        // Only an Application context registers; with any other context the hooks are never
        // called.
        if (appInfo.getContext() instanceof Application) {
            ((Application) appInfo.getContext()).registerActivityLifecycleCallbacks(this);
        }
    }

    public void setCallback(FocusCallback callback) {
        this.callback = callback;
    }

    protected void onForeground() {
        if (callback != null) callback.onRefreshNeeded(true);
    }

    protected void onBackground() {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (0 to 1, foreground), B starts (2), A stops (1), B stops (0,
        // background).
        if (started++ == 0) onForeground();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard skips a stop that has no counted start, such as an activity started before
        // registration, so the count never goes below 0.
        if (started > 0 && --started == 0) onBackground();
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
