// Stand-in for TTVideoEngine's event log (closed engine): keeps the listener; there are no events.
package com.ss.ttvideoengine.log;

import org.json.JSONArray;

public class VideoEventManager {
    public static final VideoEventManager instance = new VideoEventManager();
    private VideoEventListener listener;

    public void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    public JSONArray popAllEvents() {
        return new JSONArray();
    }
}
