package com.bravavik.android.api;

/** A monitor's ask for a new domains config: at once when isFocus, else held to the refresh gap. */
public interface FocusCallback {
    void onRefreshNeeded(boolean isFocus);
}
