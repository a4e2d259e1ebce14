/*
 * Posts the signed content fields plus a category and a video id to the video-model url, and turns
 * the answer into a RelatedResponse. The video_model object inside data becomes a MediaSource tied
 * to the requested video id. The callback gets onSuccess only when the response reports success
 * and a media source was built; otherwise onFailure carries the response's own code and msg, or -2
 * when the body could not be parsed.
 */
package com.bravavik.android.digg;

import com.bravavik.android.callback.RequestCallback;
import com.bravavik.android.http.ApiResponse;
import com.bravavik.android.http.BaseRequest;
import com.bravavik.android.model.MediaSource;
import com.bravavik.android.model.RelatedResponse;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bravavik.android.stream.UrlBuilder;

import org.json.JSONObject;

import java.util.Map;

/** Fetches a video's model (its play addresses) again, for one category and video id. */
public class RelatedFeedRequest {
    public static void load(String category, final String videoId, final Callback2<RelatedResponse> callback) {
        Map<String, String> params = FeedLoader.signedParams();
        params.put("category", category == null ? "" : category);
        // A null video id is sent as an empty string, yet the MediaSource below still gets the
        // null it was given.
        params.put("video_id", videoId == null ? "" : videoId);
        FeedLoader.signedPost(UrlBuilder.getVideoModelUrl(), params)
                .enqueueCall(new RequestCallback<String>() {
                    @Override
                    public void onError(BaseRequest request, int code, String message, Throwable cause) {
                        if (callback != null) callback.onFailure(code, message, null);
                    }

                    @Override
                    public void onSuccess(BaseRequest request, ApiResponse<String> response) {
                        RelatedResponse related = new RelatedResponse();
                        try {
                            JSONObject json = new JSONObject(response.body);
                            related.code = json.optInt("ret");
                            related.message = json.optString("msg");
                            JSONObject data = json.optJSONObject("data");
                            // A missing data or a missing video_model leaves mediaSource null,
                            // which counts as failure below even when ret reports success.
                            if (data != null && data.optJSONObject("video_model") != null) {
                                related.mediaSource = new MediaSource(videoId, data.optJSONObject("video_model"));
                            }
                        } catch (Throwable e) {
                            // A body that is not JSON, or any other throw while reading it,
                            // becomes code -2.
                            if (callback != null) callback.onFailure(-2, ErrorMessages.getErrorMessage(-2), null);
                            return;
                        }
                        if (callback == null) return;
                        // Unlike ConfigRequest and FeedLoader, an empty msg is passed on as it is,
                        // with no stock text put in its place.
                        if (related.isSuccess() && related.mediaSource != null) callback.onSuccess(related);
                        else callback.onFailure(related.code, related.message, related);
                    }
                });
    }
}
