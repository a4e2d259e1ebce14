/*
 * Carries out the video engine's network requests over one OkHttp client that all instances share,
 * and hands the parsed JSON or an Error to the engine's CompletionListener. startTask builds the
 * request with any headers and an optional JSON body, resets the request state and passes the
 * request to execute, which enqueues it. cancel marks the state as cancelled, so a response or
 * failure that arrives later returns without calling the listener. The state field is read and
 * written only under the class lock.
 */
package com.bravavik.android.player;

import com.bravavik.android.utils.Logger2;
import com.bravavik.android.client.HttpClientProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.ss.ttvideoengine.utils.Error;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OkHttpNetClient extends TTVNetClient {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json");

    /**
     * Built once per process from the provider's client, with 10-second connect, read and write
     * timeouts, using double-checked locking in the constructor.
     */
    private static OkHttpClient client = null;
    private Call call;
    /**
     * Moves 0 → 1 in execute and 1 → 2 when a callback arrives; 3 is set by cancel and stops both
     * callbacks from reporting.
     */
    private int requestState = 0; // 0 空闲  1 进行中 2 结束 3 取消

    public OkHttpNetClient() {
        if (client == null) {
            synchronized (OkHttpNetClient.class) {
                if (client == null) {
                    client = HttpClientProvider.getInstance().getClient().newBuilder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    @Override
    public void startTask(String url, Map<String, String> header, JSONObject jsonBody, int method,
                          CompletionListener listener) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        if (header != null && header.size() > 0) {
            for (String key : header.keySet()) {
                requestBuilder.addHeader(key, header.get(key));
            }
        }
        Request request = null;
        // Only method 1 sends a POST with the JSON body; any other value leaves the builder's
        // default GET. A null jsonBody is sent as the text "null".
        if (method == 1) {
            requestBuilder.post(RequestBody.create(JSON_TYPE, String.valueOf(jsonBody)));
        }
        // The reset to 0 lets execute's guard pass, and it also clears a cancel made before this
        // call.
        synchronized (OkHttpNetClient.class) {
            requestState = 0;
        }
        request = requestBuilder.build();
        execute(request, listener);
    }

    @Override
    public void cancel() {
        synchronized (OkHttpNetClient.class) {
            requestState = 3;
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    private void execute(Request request, CompletionListener completionListener) {
        synchronized (OkHttpNetClient.class) {
            // Returns without notifying the listener, so a cancelled or busy client produces no
            // completion at all.
            if (requestState == 3 || requestState == 1) {
                return;
            }
            requestState = 1;
        }
        // Holds only the most recent call, and that is the one cancel acts on.
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                synchronized (OkHttpNetClient.class) {
                    // A cancel that wins the race with the response suppresses delivery. The body
                    // is then left unread and is not closed here.
                    if (requestState == 3) {
                        return;
                    }
                    requestState = 2;
                }
                JSONObject jsonObject;
                ResponseBody responseBody = null;
                String msg;
                int code;
                try {
                    responseBody = response.body();
                    try {
                        // If reading or parsing fails, code becomes -9994 and msg the exception
                        // text, so the error path below is taken.
                        String json = responseBody.string();
                        jsonObject = new JSONObject(json);
                        msg = null;
                        code = -1;
                    } catch (Exception e) {
                        Logger2.warn("TTPlayerNetwork", "onResponse1: ", e);
                        msg = e.toString();
                        jsonObject = null;
                        code = -9994;
                    }
                    // A non-2xx status overrides msg and code with the HTTP reason and status.
                    // Example: a 404 with a JSON body gives both the parsed object and Error code
                    // 404.
                    if (!response.isSuccessful()) {
                        msg = response.message();
                        code = response.code();
                    }
                } finally {
                    if (responseBody != null) {
                        responseBody.close();
                    }
                }
                // msg stays null only when the body parsed as JSON and the status was 2xx.
                if (msg == null) {
                    if (completionListener != null) {
                        completionListener.onCompletion(jsonObject, null);
                    }
                } else {
                    if (completionListener != null) {
                        // The second argument is always -9994, and the third is either -9994
                        // (parse failure) or the HTTP status.
                        Error error = new Error("", -9994, code, msg);
                        completionListener.onCompletion(jsonObject, error);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException throwable) {
                Logger2.error("TTPlayerNetwork", "onFailure:", throwable);
                synchronized (OkHttpNetClient.class) {
                    if (requestState == 3) {
                        return;
                    }
                    requestState = 2;
                }
                if (completionListener != null) {
                    // Transport failures carry no JSON and put the exception text in the error.
                    Error error = new Error("", -9994, throwable.toString());
                    completionListener.onCompletion(null, error);
                }
            }
        });
    }
}
