/*
 * Builds endpoint addresses by joining one base host with fixed paths, so changing getBaseUrl
 * moves every endpoint except the comment format, which uses its own host. appendStartTime tags a
 * URL with the current time in milliseconds unless it already has a startTime parameter.
 */
package com.bravavik.android.stream;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * URL构建器
 */
public class UrlBuilder {

    /**
     * 基础域名
     */
    @NonNull
    private static String getBaseUrl() {
        return "https://mercury-sdk.snssdk.com";
    }

    /**
     * Stream API base path
     */
    @NonNull
    public static String getStreamUrl() {
        return getBaseUrl() + "/data/stream/v3/";
    }

    /**
     * Item Action stream path
     */
    @NonNull
    public static String getItemActionUrl() {
        return getBaseUrl() + "/data/stream/item_action/v1/";
    }

    /**
     * Video model path
     */
    @NonNull
    public static String getVideoModelUrl() {
        return getBaseUrl() + "/data/video/model/v1/";
    }

    /**
     * Access token registration path
     */
    @NonNull
    public static String getRegisterUrl() {
        return getBaseUrl() + "/access_token/register/wap/v4/";
    }

    /**
     * Related feed format
     */
    @NonNull
    public static String getRelatedUrl() {
        // Both %s placeholders must be filled with String.format before the string is a usable
        // URL.
        return getBaseUrl() + "/data/stream/related/v1/%s/%s/";
    }

    /**
     * Config stream path
     */
    @NonNull
    public static String getConfigUrl() {
        return getBaseUrl() + "/config/stream/v1";
    }

    /**
     * Report URL
     */
    @NonNull
    public static String getReportUrl() {
        return getBaseUrl() + "/feedback/report/commit";
    }

    /**
     * Comment formatter format
     */
    @NonNull
    public static String getCommentFormat() {
        // ApiClient.buildUrl fills the first %s with an item id and the second with an encoded
        // source.
        return "http://open.toutiao.com/a%s/comment/?utm_campaign=open&utm_medium=webview&utm_source=%s";
    }

    public static @NonNull String appendStartTime(String baseUrl) {
        Uri uri = Uri.parse(baseUrl);
        // A plain substring test on the whole URL, so any text containing startTime= skips the
        // append; otherwise a URL ending in ?x=1 becomes ?x=1&startTime=<millis>.
        if (!uri.toString().contains("startTime=")) {
            uri = uri.buildUpon().appendQueryParameter("startTime", String.valueOf(System.currentTimeMillis())).build();
        }
        return uri.toString();
    }
}
