// Stand-in for TTVideoEngine's network client base (closed engine).
package com.ss.ttvideoengine.net;

import org.json.JSONObject;

import java.util.Map;

public abstract class TTVNetClient {
    public interface CompletionListener {
        void onCompletion(JSONObject json, com.ss.ttvideoengine.utils.Error error);
    }

    public abstract void startTask(String url, Map<String, String> header, JSONObject jsonBody, int method, CompletionListener listener);

    public abstract void cancel();
}
