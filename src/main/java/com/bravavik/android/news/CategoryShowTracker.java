/*
 * Sends one "client_show" analytics event per call for a news list category, carrying the group
 * id, both durations and an entry source derived from the category.
 */
package com.bravavik.android.news;

import android.text.TextUtils;

import com.bravavik.android.log.EventLogger;
import com.bravavik.android.utils.Logger2;

public class CategoryShowTracker {
    private String category;

    public CategoryShowTracker(String category) {
        this.category = category;
    }

    public boolean reportShow(long groupId, long duration, long maxDuration) {
        // A null or empty category, or a groupId of -1, is logged and returns false with no event
        // sent.
        if (TextUtils.isEmpty(this.category) || groupId == -1) {
            Logger2.d("NewsLog", "news list show category or groupId exception");
            return false;
        }
        String enterFrom = getEnterFrom(this.category);
        EventLogger.create(this.category, "client_show").putString("category_name", this.category).putNumber("group_id", groupId).putNumber("duration", duration).putNumber("max_duration", maxDuration).putNumber("from_gid", 0L).putString("enter_from", enterFrom).send();
        return true;
    }

    // The "__all__" category is the headline feed
    public static String getEnterFrom(String str) {
        // "__all__" gives "click_headline" and any other value, such as "tech", gives
        // "click_category"; a null argument also gives "click_category" rather than throwing.
        return "__all__".equals(str)?"click_headline":"click_category";
    }
}
