/*
 * Receives OkHttp's result for an ApiRequest and turns it into one outcome: cancel, error, retry
 * or success. Failed calls are retried by re-enqueuing the same request with this same callback,
 * so the counter on the ApiRequest is shared across attempts. Successful bodies are converted to
 * the type the callback asks for and delivered through DeliverTask on the request's handler. The
 * body is closed on every onResponse path.
 */
package com.bravavik.android.network;

import com.bravavik.android.callback.RequestCallback;
import com.bravavik.android.http.ApiResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.net.SocketException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Callback2 implements Callback {

    public final ApiRequest apiRequest;
    public final RequestCallback callback;

    public Callback2(ApiRequest apiRequest, RequestCallback callback) {
        this.apiRequest = apiRequest;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A cancelled call is reported before any retry check, so it is never retried.
        if (call.isCanceled()) {
            // 被取消
            ApiRequest.notifyCancel(apiRequest, callback, -1, "cancel", e);
            return;
        }
        // A SocketException is never retried. With maxRetry 2 and a count of 0 at the first
        // failure, the first two failures raise the count to 1 and 2 and re-enqueue; the third
        // sees 2 >= 2 and reports. A maxRetry of zero or below reports at once.
        if (e instanceof SocketException || ApiRequest.getRetryCount(apiRequest) >= ApiRequest.getMaxRetry(apiRequest)
                || ApiRequest.getRetryLimit(apiRequest) <= 0) {
            // 超过重试次数
            ApiRequest.notifyUnknownError(apiRequest, callback, -1, "unknown", e);
            return;
        }
        // 重试
        ApiRequest.incrementRetryCount(apiRequest);
        // An OkHttp Call cannot run twice, so a new call is made from the same built request,
        // resending headers and body unchanged.
        ApiRequest.getHttpClient(apiRequest).newCall(call.request()).enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (call.isCanceled()) {
                // 被取消
                ApiRequest.notifyCancel(apiRequest, callback, -1, "cancel", new IOException("Canceled!"));
                return;
            }
            // Non-2xx responses are reported with the HTTP code and message and are not retried.
            if (!response.isSuccessful()) {
                // 错误
                ApiRequest.notifyFailure(apiRequest, callback, response.code(), response.message(), null);
                return;
            }
            // 成功
            int responseCode = response.code();
            String message = response.message();
            if (callback != null) {
                // JSONObject or JSONArray make the converters parse the body; any other type gets
                // the raw string. A parse failure gives null data, not an error.
                Class clazz = callback.getResponseType();
                Object data = null;
                if (clazz == JSONObject.class) {
                    data = ResponseConverter.toJsonObject(response.body());
                } else if (clazz == JSONArray.class) {
                    data = ResponseConverter.toJsonArray(response.body());
                } else {
                    data = ResponseConverter.readBodyString(response.body());
                }
                final ApiResponse result = ApiResponse.create(apiRequest, data)
                        .setCode(responseCode)
                        .setMessage(message)
                        .setHeaders(ResponseConverter.headersToMap(response));
                ApiRequest.getHandler(apiRequest).post(new DeliverTask(this, result));
            }
        } catch (Throwable e) {
            // Exceptions while reading the body or building the ApiResponse are reported with code
            // -1 instead of reaching OkHttp.
            ApiRequest.notifyKnownError(apiRequest, callback, -1, "known", e);
        } finally {
            try {
                // Closes the body after the converters have read it, and also on the cancel and
                // error paths where it was never read.
                response.body().close();
            } catch (Throwable ignore) {
            }
        }
    }
}
