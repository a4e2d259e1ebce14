/*
 * Runs background tasks one at a time on one static single-thread executor shared by every
 * TaskRunner. BackgroundTask fixes the AsyncTask callbacks: the worker runs runInBackground, and
 * the main thread runs onBackgroundDone on success or onCancelled() on cancellation.
 */
package com.bravavik.android.imageview;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    /**
     * The executor is static, so tasks from all instances queue in submission order behind each
     * other.
     */
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static abstract class BackgroundTask extends AsyncTask<Void, Void, Void> {
        /**
         * Run in background thread
         */
        public abstract void runInBackground();

        /**
         * Done executing. Will be called on main thread.
         */
        public void onBackgroundDone() {
        }

        /**
         * Called instead of onBackgroundDone when the task is cancelled.
         * Run in main thread.
         */
        @Override
        public void onCancelled() {
        }

        @Override
        public final Void doInBackground(Void... params) {
            runInBackground();
            return null;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public final void onCancelled(Void aVoid) {
            // AsyncTask's default onCancelled(Result) calls onCancelled(), so cancellation reaches
            // the no-argument hook.
            super.onCancelled(aVoid);
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onBackgroundDone();
        }
    }

    public void execute(BackgroundTask backgroundTask) {
        if (backgroundTask == null)
            return;
        // A given AsyncTask can run only once; passing the same task again throws
        // IllegalStateException.
        backgroundTask.executeOnExecutor(executor);
    }

    public void cancel(BackgroundTask backgroundTask) {
        if (backgroundTask == null)
            return;
        // The argument true interrupts the worker thread if the task is already running.
        backgroundTask.cancel(true);
    }
}
