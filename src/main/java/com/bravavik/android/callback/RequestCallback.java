package com.bravavik.android.callback;

import com.bravavik.android.http.ApiResponse;
import com.bravavik.android.http.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer to a content request, on the main thread. The body is read as the type argument:
 * JSONObject, JSONArray, else String.
 */
public abstract class RequestCallback<T> {
    public Class getResponseType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) return (Class) arg;
        }
        return String.class;
    }

    public void onStart(BaseRequest request) {
    }

    public abstract void onSuccess(BaseRequest request, ApiResponse<T> response);

    public abstract void onError(BaseRequest request, int code, String message, Throwable cause);
}
