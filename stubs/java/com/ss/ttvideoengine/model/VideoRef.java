// Stand-in for TTVideoEngine's video reference (closed engine): reads the play URL of a video model.
package com.ss.ttvideoengine.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoRef {
    String url;

    public void extractFields(JSONObject json) {
        JSONArray list = json == null ? null : json.optJSONArray("video_list");
        JSONObject first = list == null ? null : list.optJSONObject(0);
        url = first != null ? first.optString("main_url", null) : json == null ? null : json.optString("main_url", null);
    }
}
