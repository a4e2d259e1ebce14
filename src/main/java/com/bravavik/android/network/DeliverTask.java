/*
 * Runnable posted to the request's handler that passes a built ApiResponse to the callback's
 * onSuccess, so success is delivered on the handler's thread; a null callback is skipped.
 */
package com.bravavik.android.network;

import com.bravavik.android.http.ApiResponse;

public class DeliverTask implements Runnable {
    public final Callback2 outer;
    public final ApiResponse result;

    public DeliverTask(Callback2 outer, ApiResponse result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        if (outer.callback != null) {
            outer.callback.onSuccess(outer.apiRequest, result);
        }
    }

}
