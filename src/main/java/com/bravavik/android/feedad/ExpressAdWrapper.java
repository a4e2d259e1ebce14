/*
 * Adapts one SDK express ad object to the app's AdItem type. Video and dislike callbacks
 * registered through it are translated into the app's listener types. The view and the request id
 * are read from the wrapped object, and destroy releases it. Each method that touches the wrapped
 * object first checks it for null, then returns null or an empty string or does nothing.
 */
package com.bravavik.android.feedad;

import android.app.Activity;
import android.view.View;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bravavik.android.ad.AdItem;
import com.bravavik.android.ad.listener.DislikeListener;
import com.bravavik.android.ad.listener.VideoEventListener2;

import java.util.Map;

public class ExpressAdWrapper extends AdItem {

    /**
     * May be null, so each method checks it before use.
     */
    private TTNtExpressObject expressAd;

    // creation time of this wrapper in milliseconds
    private long timestamp;

    /**
     * The timestamp is stored as passed in and not read from the clock here, so the caller decides
     * what counts as creation time.
     */
    public ExpressAdWrapper(TTNtExpressObject expressAd, long timestamp) {
        this.expressAd = expressAd;
        this.timestamp = timestamp;
    }

    @Override
    public void setExpressVideoListener(final VideoEventListener2 videoListener) {
        // If either the ad or the listener is null, no SDK listener is registered at all.
        if (expressAd != null && videoListener != null) {
            // forwards the SDK's video events to the app's listener
            expressAd.setVideoListener(new TTNtExpressObject.ExpressVideoListener() {
                @Override
                public void a() {
                    // Each SDK callback below maps onto exactly one listener method, and play
                    // times and error codes pass through unchanged.
                    videoListener.onClickRetry();
                }

                @Override
                public void b(long currentPlayTime, long totalPlayTime) {
                    videoListener.onProgressUpdate(currentPlayTime, totalPlayTime);
                }

                @Override
                public void c() {
                    videoListener.onVideoComplete();
                }

                @Override
                public void d() {
                    videoListener.onVideoContinue();
                }

                @Override
                public void e(int what, int extra) {
                    videoListener.onVideoError(what, extra);
                }

                @Override
                public void f() {
                    videoListener.onVideoLoad();
                }

                @Override
                public void g() {
                    videoListener.onVideoPaused();
                }

                @Override
                public void h() {
                    videoListener.onVideoStart();
                }
            });
        }
    }

    @Override
    public void setDislikeCallback(Activity activity, final DislikeListener listener) {
        if (expressAd == null) {
            return;
        }
        // The anonymous callback keeps a reference to the listener. Calls to a and c reach it
        // later, with the index and text from c forwarded unchanged, while b does nothing.
        expressAd.setDislikeCallback(activity, new TTVfDislike.DislikeInteractionCallback() {
            @Override
            public void a() {
                listener.onCancel();
            }

            @Override
            public void b() {

            }

            @Override
            public void c(int i, String s) {
                listener.onSelected(i, s);
            }
        });
    }

    @Override
    public View getAdView() {
        if (expressAd == null) {
            return null;
        }
        return expressAd.getExpressNtView();
    }

    @Override
    public long getCreateTime() {
        return timestamp;
    }

    @Override
    public String getRequestId() {
        // The id comes from the SDK's media extra map. If the map exists but has no request_id
        // entry, String.valueOf turns the missing value into the text "null". A null ad or a null
        // map gives "" instead.
        if (expressAd != null) {
            Map<String, Object> mediaExtraInfo = expressAd.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                return String.valueOf(mediaExtraInfo.get("request_id"));
            }
        }
        return "";
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            // Only the SDK object is released; the wrapper still holds its reference and timestamp
            // afterwards.
            expressAd.destroy();
        }
    }
}
