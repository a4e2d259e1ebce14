/*
 * Keeps a millisecond offset that is added to the device clock, stored in preferences so it
 * survives restarts; getCurrentTime returns System.currentTimeMillis() plus this offset.
 */
package com.bravavik.android.core;

import com.bravavik.android.utils.PrefsStore;

public class TimeProvider {
    private static TimeProvider instance = new TimeProvider();
    private PrefsStore prefs = PrefsStore.open("dpsdk_time_diff");

    private long timeDiff;


    private TimeProvider() {
        // Defaults to 0 when nothing was stored, in which case getCurrentTime matches the device
        // clock.
        timeDiff = prefs.getLong("time_diff", 0);
    }

    public static TimeProvider getInstance() {
        return instance;
    }

    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
        this.prefs.putLong("time_diff",timeDiff);
    }

    public long getTimeDiff() {
        return this.timeDiff;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis() + getTimeDiff();
    }

}
