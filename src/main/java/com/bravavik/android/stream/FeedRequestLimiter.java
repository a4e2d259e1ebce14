/*
 * Fetches the config again when request type 1 arrives, letting only one request run at a time and
 * at most ten in total. A successful response is saved through EventDispatcher.
 */
package com.bravavik.android.stream;

import androidx.annotation.Nullable;

import com.bravavik.android.core.EventDispatcher;
import com.bravavik.android.model.ConfigResponse;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 错误码为1时重新请求，最多10次，同一时间只有一个请求
 */
public class FeedRequestLimiter {

    private static AtomicInteger requestCount = new AtomicInteger(0);
    private static AtomicBoolean inProgress = new AtomicBoolean(false);

    public static AtomicBoolean getInProgress() {
        return inProgress;
    }

    public static void tryRequest(int requestType) {
        if (requestType != 1) {
            return;
        }

        // Atomically claims the single in-flight slot; a caller that loses the race returns
        // without sending a request.
        if (!inProgress.compareAndSet(false, true)) {
            return;
        }
        // requestCount is never reset here, so counts 0 through 9 pass and the eleventh call
        // stops; the flag is cleared first so it doesn't stay set.
        if (requestCount.get() > 9) {
            inProgress.set(false);
            return;
        }

        requestCount.incrementAndGet();

        // Both callbacks clear inProgress so the next call can proceed, and the count was raised
        // before sending, so failed attempts count too.
        ApiClient.getInstance().fetchConfig(new Callback2<ConfigResponse>() {
            @Override
            public void onSuccess(ConfigResponse result) {
                inProgress.set(false);
                EventDispatcher.getInstance().saveConfig(result);
            }

            @Override
            public void onFailure(int code, String message, @Nullable ConfigResponse partialData) {
                inProgress.set(false);
            }
        });
    }
}
