/*
 * Sends grid analytics events through EventLogger under the fixed hotsoon_video category, using a
 * lazily created singleton. reportClientShow logs a show with its durations. The two click
 * reporters, called from GridItemBinder's avatar and author-name clicks, send identical parameter
 * sets that differ only in the event name.
 */
package com.bravavik.android.grid;

import android.text.TextUtils;

import com.bravavik.android.model.NewsItem;
import com.bravavik.android.log.EventLogger;
import com.bravavik.android.utils.Logger2;

public class GridTracker {
    /**
     * volatile plus the second null check inside the lock ensure that only one instance is created
     * and that it is fully visible to every thread.
     */
    private volatile static GridTracker instance;
    private GridTracker() {
    }
    /**
     * Never reassigned in this class; reportClientShow still checks it before sending.
     */
    private String category = "hotsoon_video";

    public static GridTracker getInstance() {
        if (instance == null) {
            synchronized (GridTracker.class) {
                if (instance == null) {
                    instance = new GridTracker();
                }
            }
        }
        return instance;
    }

    public void reportClientShow(long groupId, long duration, long maxDuration) {
        // A groupId of -1 counts as missing, and the event is dropped with a warning.
        if (TextUtils.isEmpty(category) || groupId == -1) {
            Logger2.warn("GridLog", "grid client show category or groupId exception");
            return;
        }

        EventLogger.create(category, "client_show")
                .putString("category_name", category)
                .putNumber("group_id", groupId)
                .putNumber("duration", duration)
                .putNumber("max_duration", maxDuration)
                .send();

        Logger2.info("gridClientShow groupId = " + groupId + ", duration = " + duration + ", maxDuration = " + maxDuration);
    }

    public void reportAvatarClick(NewsItem item) {
        // A null item sends nothing.
        if (item == null) {
            return;
        }
        EventLogger.create(category, "rt_click_avatar")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putString("group_source", item.getGroupSource())
                .putString("enter_from", "click_category")
                .putString("category_name", "hotsoon_video")
                .putString("position", "detail")
                .putString("list_entrance", "")
                .send();
    }

    public void reportAvatarIdClick(NewsItem item) {
        // Same checks and parameters as reportAvatarClick; only the event name rt_click_avatar_id
        // differs.
        if (item == null) {
            return;
        }
        EventLogger.create(category, "rt_click_avatar_id")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putString("group_source", item.getGroupSource())
                .putString("enter_from", "click_category")
                .putString("category_name", "hotsoon_video")
                .putString("position", "detail")
                .putString("list_entrance", "")
                .send();
    }
}
