/*
 * Builds the signed fields shared by the content requests, posts them as a form, and parses the
 * stream's JSON into a FeedResponse of NewsItems. ConfigRequest and RelatedFeedRequest reuse
 * signedParams and signedPost, and load adds the category, widget and refresh type before
 * enqueuing the call. parse and parseItem read every field with JSONObject's opt getters, so a
 * missing key becomes 0, false, an empty string or null instead of an exception.
 */
package com.bravavik.android.digg;

import android.text.TextUtils;

import com.bravavik.android.callback.RequestCallback;
import com.bravavik.android.client.HttpClientProvider;
import com.bravavik.android.core.EventDispatcher;
import com.bravavik.android.core.SignConfig;
import com.bravavik.android.core.TimeProvider;
import com.bravavik.android.http.ApiResponse;
import com.bravavik.android.http.BaseRequest;
import com.bravavik.android.model.FeedResponse;
import com.bravavik.android.model.MediaSource;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.model.VideoInfo;
import com.bravavik.android.model.VideoUrl;
import com.bravavik.android.network.ApiRequest;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bravavik.android.stream.UrlBuilder;
import com.bravavik.android.utils.DeviceInfo;
import com.bravavik.android.utils.HashUtils;
import com.bravavik.android.utils.ParamEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content stream request: a page of the category in options.value (options.key names the
 * widget kind, options.tag the request kind: open, refresh or loadmore), parsed into items.
 */
public class FeedLoader {

    /** The signed fields every content request carries. */
    static Map<String, String> signedParams() {
        Map<String, String> params = new HashMap<>();
        // Each call makes a new nonce and a timestamp by integer division, e.g. a current time of
        // 1700000000123 becomes "1700000000", and signs both with SignConfig.secureKey, so every
        // request carries its own signature.
        String nonce = HashUtils.generateNonce();
        String timestamp = String.valueOf(TimeProvider.getInstance().getCurrentTime() / 1000);
        params.put("sdk_version", "2.2.1.0");
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        params.put("signature", HashUtils.sign(nonce, SignConfig.secureKey, timestamp));
        params.put("partner", ParamEncoder.encode(null));
        params.put("access_token", EventDispatcher.getInstance().getToken());
        params.put("uuid", DeviceInfo.getDeviceId());
        return params;
    }

    /** A form post of [params] to [url], with the fresh salt the content server asks of each request. */
    static ApiRequest signedPost(String url, Map<String, String> params) {
        // The Salt header gets a newly generated value on each post, and the params travel as a
        // form body to match the Content-Type header.
        return HttpClientProvider.post().url(url)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", HashUtils.generateSalt())
                .params(params);
    }

    public static void load(final Callback2<FeedResponse> callback, OptionsBuilder options) {
        Map<String, String> params = signedParams();
        // Null option fields go as empty strings, except tag, which falls back to "open".
        params.put("category", options.value == null ? "" : options.value);
        params.put("widget", options.key == null ? "" : options.key);
        params.put("refresh_type", options.tag == null ? "open" : options.tag);
        signedPost(UrlBuilder.getStreamUrl(), params)
                .enqueueCall(new RequestCallback<String>() {
                    @Override
                    public void onError(BaseRequest request, int code, String message, Throwable cause) {
                        if (callback != null) callback.onFailure(code, message, null);
                    }

                    @Override
                    public void onSuccess(BaseRequest request, ApiResponse<String> response) {
                        FeedResponse feed;
                        try {
                            // Any throw while parsing, including a body that is not JSON, reaches
                            // the caller as code -2 rather than as an exception.
                            feed = parse(new JSONObject(response.body));
                        } catch (Throwable e) {
                            if (callback != null) callback.onFailure(-2, ErrorMessages.getErrorMessage(-2), null);
                            return;
                        }
                        if (callback == null) return;
                        // A parsed response that does not report success still goes to onFailure,
                        // with the parsed feed as the third argument, so the caller can read its
                        // code and items.
                        if (feed.isSuccess()) {
                            callback.onSuccess(feed);
                        } else {
                            String msg = TextUtils.isEmpty(feed.getMessage()) ? ErrorMessages.getErrorMessage(feed.getCode()) : feed.getMessage();
                            callback.onFailure(feed.getCode(), msg, feed);
                        }
                    }
                });
    }

    public static FeedResponse parse(JSONObject json) {
        FeedResponse response = new FeedResponse();
        response.code = json.optInt("ret");
        response.message = json.optString("msg");
        response.requestId = json.optString("req_id");
        // The raw array is kept beside the parsed items; entries that are not objects are skipped,
        // so data [{...}, 3, {...}] gives two items against three raw entries.
        response.rawItems = json.optJSONArray("data");
        // items is never null after parse, and stays empty when data is missing.
        response.items = new ArrayList<>();
        if (response.rawItems != null) {
            for (int i = 0; i < response.rawItems.length(); i++) {
                JSONObject item = response.rawItems.optJSONObject(i);
                if (item != null) response.items.add(parseItem(item));
            }
        }
        return response;
    }

    public static NewsItem parseItem(JSONObject json) {
        NewsItem item = new NewsItem();
        item.groupId = json.optLong("group_id");
        item.itemId = json.optLong("item_id");
        item.groupSource = json.optString("group_source");
        item.title = json.optString("title");
        item.source = json.optString("source");
        item.shareUrl = json.optString("share_url");
        item.url = json.optString("url");
        item.category = json.optString("category");
        item.publishTime = json.optLong("publish_time");
        item.commentCount = json.optInt("comment_count");
        item.diggCount = json.optInt("digg_count");
        item.digged = json.optBoolean("user_digg");
        item.coverImage = json.optString("cover_image_url");
        item.videoId = json.optString("video_id");
        item.videoDuration = json.optInt("video_duration");
        item.videoSize = json.optLong("video_size");
        item.imageMode = json.optInt("image_mode");
        item.hasVideo = json.optBoolean("has_video");
        JSONArray images = json.optJSONArray("image_list");
        if (images != null) {
            // The list is created only when image_list is present; an entry that is not an object
            // adds an empty string, so positions still match the array.
            item.images = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) item.images.add(images.optJSONObject(i) == null ? "" : images.optJSONObject(i).optString("url"));
        }
        JSONObject user = json.optJSONObject("user_info");
        if (user != null) {
            item.author = new NewsItem.Author();
            item.author.name = user.optString("name");
            item.author.avatarUrl = user.optString("avatar_url");
        }
        JSONObject video = json.optJSONObject("video");
        if (video != null) {
            item.video = new VideoInfo();
            item.video.coverUrl = video.optString("cover_url");
            List<VideoUrl> urls = new ArrayList<>();
            JSONArray list = video.optJSONArray("url_list");
            // With no url_list the loop runs zero times and urlList is set to an empty list.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject url = list.optJSONObject(i);
                if (url != null) urls.add(new VideoUrl(url.optString("key"), url.optString("url")));
            }
            item.video.urlList = urls;
        }
        JSONObject model = json.optJSONObject("video_model");
        // The media source uses the video id read earlier in this method, so video_id has to be
        // parsed before this line.
        if (model != null) item.mediaSource = new MediaSource(item.videoId, model);
        return item;
    }
}
