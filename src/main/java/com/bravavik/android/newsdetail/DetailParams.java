/*
 * Carries everything a news detail page is opened with: the widget params, the category, the news
 * item and whether the page came from a related list. Instances come only from create() and are
 * filled through chained setters that each return this. The display getters derive strings from
 * the item and return an empty string instead of null when the item or a field is missing. Only
 * getVideoInfo and getImageInfo can return null.
 */
package com.bravavik.android.newsdetail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bravavik.android.model.MediaSource;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.model.VideoInfo;
import com.bravavik.android.stream.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DetailParams {

    /**
     * A single static formatter with the device's default locale is shared by every instance, so
     * dates read like 2021/05/03 14:07:09.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    public DPWidgetNewsParams params;
    public String category;
    public NewsItem item;
    /**
     * Only meaningful when fromRelated is true; setRelatedSource sets both fields together.
     */
    public long fromGroupId = 0;
    public boolean fromRelated = false;

    private DetailParams() {
    }

    public static DetailParams create() {
        return new DetailParams();
    }

    public DetailParams setParams(DPWidgetNewsParams params) {
        this.params = params;
        return this;
    }

    public DetailParams setItem(NewsItem item) {
        this.item = item;
        return this;
    }

    public DetailParams setCategory(String category) {
        this.category = category;
        return this;
    }

    public DetailParams setRelatedSource(boolean fromRelated, long fromGroupId) {
        this.fromRelated = fromRelated;
        this.fromGroupId = fromGroupId;
        return this;
    }

    /**
     * The category is not checked here, so a valid instance can still have a null category for
     * getUrl and getCommentUrl.
     */
    public boolean isValid() {
        return item != null && params != null;
    }

    @NonNull
    public String getSource() {
        return item != null && item.getSource() != null ? item.getSource() : "";
    }

    @NonNull
    public String getUrl() {
        if (item != null) {
            String url = item.getUrl();
            // 优先使用返回的url，否则使用app默认的拼接地址
            return TextUtils.isEmpty(url) ? ApiClient.buildUrl(category, item.getGroupId()) : url;
        }
        return "";
    }

    /** The item's comment page. */
    @NonNull
    public String getCommentUrl() {
        // Unlike getUrl, this ignores the item's own URL and always builds the address from the
        // category and group id.
        return item != null ? ApiClient.buildUrl(category, item.getGroupId()) : "";
    }

    @NonNull
    public String getTitle() {
        return item != null && item.getTitle() != null ? item.getTitle() : "";
    }

    @NonNull
    public String getAuthorAvatar() {
        return item != null && item.getAuthor() != null && item.getAuthor().getAvatarUrl() != null
                ? item.getAuthor().getAvatarUrl() : "";
    }

    @NonNull
    public String getAuthorName() {
        return item != null && item.getAuthor() != null && item.getAuthor().getName() != null
                ? item.getAuthor().getName() : "";
    }

    @NonNull
    public String getFullTitle() {
        if (item == null) {
            return "";
        }
        // A non-null source is followed by a fixed suffix and a space, then by the time. A missing
        // source leaves only the time, and a missing time leaves the source part with its trailing
        // space.
        return (item.getSource() != null ? item.getSource() + "-头条号 " : "") + getFormattedTime();
    }

    @NonNull
    public String getFormattedTime() {
        if (item == null) {
            return "";
        }
        // The publish time is taken as seconds and multiplied by 1000 for milliseconds. Zero or
        // negative times give an empty string.
        return item.getPublishTime() > 0 ? dateFormat.format(item.getPublishTime() * 1000L) : "";
    }

    /**
     * Returns null when there is no item or the item has no video.
     */
    public VideoInfo getVideoInfo() {
        if (item == null) {
            return null;
        }
        return item.getVideo();
    }

    public MediaSource getImageInfo() {
        if (item == null) {
            return null;
        }
        return item.getMediaSource();
    }

}
