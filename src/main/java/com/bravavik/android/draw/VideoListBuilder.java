/*
 * Holds the parameters for a video list as public fields, filled through chained setters on an
 * instance from create(). Only category, title, count and the item list have setters, and the list
 * is kept as a LinkedList owned by the builder.
 */
package com.bravavik.android.draw;

import com.bravavik.android.model.NewsItem;

import java.util.LinkedList;
import java.util.List;

public class VideoListBuilder {
    public List<NewsItem> items;
    public int category;
    public String title;
    public int count;
    public String adCodeId;
    public int sourceType;
    public int preloadCount;

    private VideoListBuilder() {
    }

    public static VideoListBuilder create() {
        return new VideoListBuilder();
    }

    public VideoListBuilder setCategory(int category) {
        this.category = category;
        return this;
    }

    /**
     * A null item is ignored and keeps any existing list; otherwise the list is replaced by just
     * this item.
     */
    public VideoListBuilder setSingleItem(NewsItem item) {
        if (item == null) {
            return this;
        }
        if (items == null) {
            items = new LinkedList<>();
        }
        items.clear();
        items.add(item);
        return this;
    }

    public VideoListBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Copies the given list's elements into the builder's own list, so later changes to the
     * caller's list don't show here; null is ignored, and an empty list clears it.
     */
    public VideoListBuilder setItems(List<NewsItem> items) {
        if (items == null) {
            return this;
        }
        if (this.items == null) {
            this.items = new LinkedList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    public VideoListBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * False both when no list was ever set and when it was set to empty.
     */
    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }
}
