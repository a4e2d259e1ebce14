package com.bravavik.android.event;

import com.bravavik.android.bus.BaseEvent;
import com.bravavik.android.bus.EventCenter;
import com.bravavik.android.model.NewsItem;

/** A video of the feed brought on screen; sent through the event center. */
public class VideoShowEvent extends BaseEvent {
    public NewsItem feed;

    public static VideoShowEvent obtain() {
        return new VideoShowEvent();
    }

    public VideoShowEvent setFeed(NewsItem feed) {
        this.feed = feed;
        return this;
    }

    public void send() {
        EventCenter.getInstance().post(this);
    }
}
