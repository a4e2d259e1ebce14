/*
 * Collects one event's fields in a JSONObject and sends them through AppLog.onEventV3 under the
 * event name. create adds category_name first, the put methods chain onto it, and send posts the
 * fields as they stand at that moment.
 */
package com.bravavik.android.log;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

/** One content event with its fields, sent to the app log. */
public final class EventLogger {
    private final String event;
    private final JSONObject params = new JSONObject();

    private EventLogger(String category, String event) {
        this.event = event;
        // A later put with the key category_name overwrites this value.
        putString("category_name", category);
    }

    public static EventLogger create(String category, String event) {
        return new EventLogger(category, event);
    }

    public EventLogger putString(String key, String value) {
        return put(key, value);
    }

    public EventLogger putNumber(String key, long value) {
        return put(key, value);
    }

    public EventLogger put(String key, Object value) {
        try {
            // For a repeated key the last value wins, and a value that JSONObject refuses is
            // dropped silently.
            params.put(key, value);
        } catch (Exception ignored) {
        }
        return this;
    }

    public EventLogger putExtra(String key, String value) {
        // Writes into the same fields as putString; there is no separate extras object.
        return putString(key, value);
    }

    public void send() {
        // Each call sends the event again with the current fields.
        AppLog.onEventV3(event, params);
    }
}
