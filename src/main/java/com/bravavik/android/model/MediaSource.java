package com.bravavik.android.model;

import org.json.JSONObject;

/** A video model from the content server: its id and the model's JSON for the player. */
public class MediaSource {
    public final String id;
    public final JSONObject json;

    public MediaSource(String id, JSONObject json) {
        this.id = id;
        this.json = json;
    }

    public String getId() {
        return id;
    }

    public JSONObject getJson() {
        return json;
    }
}
