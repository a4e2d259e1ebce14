/*
 * Callback that receives either a success result, or a failure code, a message and possibly null
 * partial data.
 */
package com.bravavik.android.stream;

import androidx.annotation.Nullable;

public interface Callback2<T> {
    void onSuccess(T result);
    void onFailure(int code, String message, @Nullable T partialData);
}
