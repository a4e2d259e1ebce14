package com.bravavik.android.api;

import org.json.JSONObject;

/** A fetched domains config (the config server's whole answer). */
public interface ConfigRefreshCallback {
    void onConfigRefreshed(JSONObject data);
}
