package com.bravavik.android.click;

import android.view.View;

/** A click listener that lets one click through per half second. */
public abstract class SafeClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClick < 500) return;
        lastClick = now;
        onSafeClick();
    }

    public void onSafeClick() {
    }
}
