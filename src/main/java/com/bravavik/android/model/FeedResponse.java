package com.bravavik.android.model;

import org.json.JSONArray;

import java.util.List;

/** A page of the content feed: the parsed items and the raw ones. */
public class FeedResponse {
    public int code;
    public String message;
    public String requestId;
    public List<NewsItem> items;
    public JSONArray rawItems;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<NewsItem> getItems() {
        return items;
    }

    public JSONArray getRawItems() {
        return rawItems;
    }
}
