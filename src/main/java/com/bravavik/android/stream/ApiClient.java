/*
 * Singleton facade over the request helpers: each instance method forwards its arguments and a
 * Callback2 to one static helper, which reports the outcome through onSuccess or onFailure. Feed
 * methods differ only in the OptionsBuilder they pass to FeedLoader.load. That builder is either
 * derived from the caller's options via copyOf or built fresh, then given a preset value string
 * and sometimes a key or the enabled flag. The static buildUrl needs no instance and only fills
 * UrlBuilder's comment format.
 */
package com.bravavik.android.stream;

import com.bravavik.android.digg.ConfigApi;
import com.bravavik.android.digg.ConfigRequest;
import com.bravavik.android.digg.DiggApi;
import com.bravavik.android.digg.FeedLoader;
import com.bravavik.android.digg.OptionsBuilder;
import com.bravavik.android.digg.RelatedFeedRequest;
import com.bravavik.android.digg.ReportApi;
import com.bravavik.android.digg.StatsApi;
import com.bravavik.android.utils.ParamEncoder;
import com.bravavik.android.model.ActionResponse;
import com.bravavik.android.model.CommentResponse;
import com.bravavik.android.model.ConfigResponse;
import com.bravavik.android.model.ConfigResult;
import com.bravavik.android.model.FeedResponse;
import com.bravavik.android.model.RelatedResponse;

import java.util.Locale;

/**
 * API客户端 - 单例模式
 */
public final class ApiClient {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ApiClient instance;

    private ApiClient() {}

    public static ApiClient getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an object.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 构建评论URL
     */
    public static String buildUrl(String param1, long param2) {
        // param2 fills the first %s and the encoded param1 the second, so param2 123 yields the
        // path segment a123 with utm_source set to the encoded param1.
        return String.format(Locale.getDefault(), UrlBuilder.getCommentFormat(), param2, ParamEncoder.encode(param1));
    }

    public void fetchConfig(Callback2<ConfigResponse> callback) {
        ConfigRequest.send(callback);
    }

    /**
     * 获取Feed列表
     * @param feedType 2=单列feed，其它为普通feed
     */
    public void fetchFeed(Callback2<FeedResponse> callback, int feedType, OptionsBuilder options) {
        // Only feedType 2 selects the single_feed key; any other value, such as 1, sends an empty
        // key.
        String key = (feedType == 2) ? "single_feed" : "";
        FeedLoader.load(callback, OptionsBuilder.copyOf(options).setKey(key));
    }

    /**
     * 获取视频详情Feed
     */
    public void fetchVideoDetailFeed(Callback2<FeedResponse> callback, OptionsBuilder options) {
        FeedLoader.load(callback, OptionsBuilder.copyOf(options).setValue("hotsoon_video_detail_draw"));
    }

    public void reportAction(String actionType, int actionCount, long timestamp,
                             String param4, String param5, Callback2<ActionResponse> callback) {
        ReportApi.submitReport(actionType, actionCount, timestamp, param4, param5, callback);
    }

    public void fetchRelatedPage(String title, long timestamp, long index, Callback2<FeedResponse> callback) {
        StatsApi.queryStats(title, timestamp, index, callback);
    }

    public void fetchComments(String groupId, long itemId, Callback2<CommentResponse> callback) {
        // Forwards unchanged to DiggApi.addDigg, while loadCommentReplies passes the same
        // arguments to DiggApi.removeDigg.
        DiggApi.addDigg(groupId, itemId, callback);
    }

    public void loadCommentReplies(String groupId, long itemId, Callback2<CommentResponse> callback) {
        DiggApi.removeDigg(groupId, itemId, callback);
    }

    public void fetchRelated(String appID, String extra, Callback2<RelatedResponse> callback) {
        RelatedFeedRequest.load(appID, extra, callback);
    }

    public void fetchUserInfo(Callback2<ConfigResult> callback) {
        ConfigApi.fetchConfig(callback);
    }

    /**
     * 获取hotsoon视频列表
     */
    public void fetchHotsoonVideo(Callback2<FeedResponse> callback, OptionsBuilder options) {
        FeedLoader.load(callback, OptionsBuilder.copyOf(options).setValue("hotsoon_video"));
    }

    /**
     * 获取导流卡片
     */
    public void fetchDaoliuCard(Callback2<FeedResponse> callback) {
        FeedLoader.load(callback, OptionsBuilder.create().setValue("open_sv_daoliu_card"));
    }

    /**
     * 获取单列导流卡片
     */
    public void fetchDaoliuSingleCard(Callback2<FeedResponse> callback) {
        FeedLoader.load(callback, OptionsBuilder.create().setValue("open_sv_daoliu_card").setKey("video_single_card"));
    }

    /**
     * 获取详情页Draw
     */
    public void fetchDetailDraw(Callback2<FeedResponse> callback) {
        // Same value as fetchVideoDetailFeed, but built from a fresh builder with enabled set to
        // true rather than from the caller's options.
        FeedLoader.load(callback, OptionsBuilder.create().setValue("hotsoon_video_detail_draw").setEnabled(true));
    }
}
