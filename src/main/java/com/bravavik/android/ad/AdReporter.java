/*
 * Logs ad events from the widgets under the tag "AdReporter", through one shared instance.
 */
package com.bravavik.android.ad;

import com.bravavik.android.utils.Logger2;

/** Logs the widgets' ad events: missed slots and an ad's play states. */
public final class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    /**
     * This is the only method that accepts a null request, which it logs as "null". It writes, for
     * example, "fill fail X at 3 (1/5/2)" for index 3 and positions 1, 5 and 2.
     */
    public void reportFillFail(AdRequest request, int firstPos, int followSep, int followPos, int index) {
        Logger2.d("AdReporter", "fill fail " + (request == null ? null : request.getAdId()) + " at " + index
                + " (" + firstPos + "/" + followSep + "/" + followPos + ")");
    }

    /**
     * This method and those below call request.getAdId() directly, so a null request throws.
     */
    public void reportShow(AdRequest request) {
        Logger2.d("AdReporter", "show " + request.getAdId());
    }

    public void reportClick(AdRequest request) {
        Logger2.d("AdReporter", "click " + request.getAdId());
    }

    public void reportPlayStart(AdRequest request) {
        Logger2.d("AdReporter", "play start " + request.getAdId());
    }

    public void reportContinue(AdRequest request) {
        Logger2.d("AdReporter", "play continue " + request.getAdId());
    }

    public void reportPause(AdRequest request) {
        Logger2.d("AdReporter", "play pause " + request.getAdId());
    }

    public void reportComplete(AdRequest request) {
        Logger2.d("AdReporter", "play complete " + request.getAdId());
    }
}
