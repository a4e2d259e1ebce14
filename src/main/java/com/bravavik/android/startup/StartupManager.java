package com.bravavik.android.startup;

/** Whether the content SDK's start (token load) has finished. */
public final class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();
    private volatile boolean finished;

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void onInitFinished() {
        finished = true;
    }

    public boolean isInitFinished() {
        return finished;
    }
}
