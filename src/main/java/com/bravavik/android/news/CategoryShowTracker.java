package com.bravavik.android.news;

import android.text.TextUtils;

import com.bravavik.android.stats.EventTracker;
import com.bravavik.android.utils.Logger2;

public class CategoryShowTracker {
    private String category;

    public CategoryShowTracker(String category) {
        this.category = category;
    }

    /**
     * Returns false and sends nothing when category is null or empty or groupId is -1. from_gid is
     * always sent as 0.
     */
    public boolean reportShow(long groupId, long duration, long maxDuration) {
        if (TextUtils.isEmpty(this.category) || groupId == -1) {
            Logger2.log("NewsLog", "news list show category or groupId exception");
            return false;
        }
        String enterFrom = getEnterFrom(this.category);
        EventTracker.create(this.category, "client_show").putString("category_name", this.category).putLong("group_id", groupId).putLong("duration", duration).putLong("max_duration", maxDuration).putLong("from_gid", 0L).putString("enter_from", enterFrom).send();
        return true;
    }

    // The "__all__" category is the headline feed
    public static String getEnterFrom(String str) {
        // A null argument yields "click_category", since equals on the literal accepts null.
        return "__all__".equals(str)?"click_headline":"click_category";
    }
}
