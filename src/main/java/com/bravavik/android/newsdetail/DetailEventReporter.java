/*
 * Sends analytics events for one news detail page through EventLogger. Each report method returns
 * false without sending when the item is null or the category is empty. Otherwise it builds an
 * event that carries the item's group id, the category name and an enter_from value from
 * getEnterFrom(), adds from_gid when the page was opened from a related list, and sends it.
 * reportVideoPlay and reportVideoOver share two flags. Play is reported at most once per instance,
 * and video over is reported at most once, and only after play has been reported.
 */
package com.bravavik.android.newsdetail;

import android.text.TextUtils;

import com.bravavik.android.model.NewsItem;
import com.bravavik.android.log.EventLogger;

public class DetailEventReporter {

    /**
     * The constructor always overwrites this default, so a null or empty value passed in makes
     * every report method return false.
     */
    private String category = "";
    private NewsItem item;
    private boolean fromRelated;
    /**
     * The group id of the page the user came from; it is sent as from_gid only when fromRelated is
     * true.
     */
    private long groupId;

    /**
     * Set by the first successful reportVideoPlay and never reset, so a second play on the same
     * instance is not reported. reportVideoOver refuses to send until this is true.
     */
    private boolean playStarted = false;
    /**
     * Once set, later reportVideoOver calls return false, so at most one video_over event goes out
     * per instance.
     */
    private boolean overReported = false;

    public DetailEventReporter(String category, NewsItem item, boolean fromRelated, long groupId) {
        this.category = category;
        this.item = item;
        this.fromRelated = fromRelated;
        this.groupId = groupId;
    }

    /**
     * 进入详情页
     */
    public boolean reportGoDetail() {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }
        EventLogger tracker = EventLogger.create(category, "go_detail")
                .put("group_id", item.getGroupId())
                .putString("category_name", category)
                .putString("enter_from", getEnterFrom());
        if (fromRelated) {
            tracker.put("from_gid", groupId);
        }
        tracker.send();
        return true;
    }

    /**
     * 阅读百分比
     */
    public boolean reportReadPercent(int percent) {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }
        EventLogger tracker = EventLogger.create(category, "read_pct")
                .put("group_id", item.getGroupId())
                .putString("category_name", category)
                .putString("enter_from", getEnterFrom())
                .put("percent", percent);
        if (fromRelated) {
            tracker.put("from_gid", groupId);
        }
        tracker.send();
        return true;
    }

    /**
     * 停留时间
     */
    public boolean reportStayPage(long stayTime) {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }
        EventLogger tracker = EventLogger.create(category, "stay_page")
                .put("group_id", item.getGroupId())
                .putString("category_name", category)
                .putString("enter_from", getEnterFrom())
                .put("stay_time", stayTime);
        if (fromRelated) {
            tracker.put("from_gid", groupId);
        }
        tracker.send();
        return true;
    }

    public boolean reportVideoOver(long duration, long position) {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }
        if (!playStarted) {
            // 未调用 reportVideoPlay 不上报
            return false;
        }
        if (overReported) {
            // 只能上报1次，第2次不上报
            return false;
        }
        // The flag is set after validation and before the event is built, so a repeated call
        // returns false even if the first send produced nothing.
        overReported = true;

        // With a zero duration the position is forced to 0, so the percent below is 0 and no
        // division by zero happens.
        if (duration == 0) {
            position = 0;
        }
        // 计算观看百分比
        float percentF = duration == 0 ? 0 : (position * 1.0f / duration) * 100.0f;
        // intValue truncates, and the result is capped at 100. For example, 45000 of 60000 gives
        // 75.0 and then 75, while a position of 70000 against 60000 gives 116, which is sent as
        // 100.
        int percent = Math.min(Float.valueOf(percentF).intValue(), 100);

        EventLogger tracker = EventLogger.create(category, "video_over")
                .put("group_id", item.getGroupId())
                .putString("category_name", category)
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail")
                .put("duration", position)
                .put("percent", percent);
        if (fromRelated) {
            tracker.put("from_gid", groupId);
        }
        tracker.send();
        return true;
    }

    /**
     * fromRelated takes priority and gives click_related. Otherwise the category "__all__" gives
     * click_headline, and any other category, including null, gives click_category.
     */
    public String getEnterFrom() {
        return fromRelated ? "click_related"
                : "__all__".equals(category) ? "click_headline" : "click_category";
    }

    /**
     * 开始播放
     */
    public boolean reportVideoPlay() {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }

        // 只上报第一次播放
        if (playStarted) {
            return false;
        }
        // The flag is marked before sending, so a second call returns false even while this one is
        // still building its event.
        playStarted = true;

        EventLogger tracker = EventLogger.create(category, "video_play")
                .put("group_id", item.getGroupId())
                .putString("category_name", category)
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail");
        if (fromRelated) {
            tracker.put("from_gid", groupId);
        }
        tracker.send();
        return true;
    }

    /**
     * 暂停播放
     */
    public boolean reportShortVideoPause() {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }
        EventLogger tracker = EventLogger.create(category, "shortvideo_pause")
                .put("group_id", item.getGroupId())
                .putString("category_name", category)
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail");
        if (fromRelated) {
            tracker.put("from_gid", groupId);
        }
        tracker.send();
        return true;
    }

}
