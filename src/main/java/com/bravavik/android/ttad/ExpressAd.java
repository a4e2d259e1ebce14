/*
 * Wraps an SDK template ad as an AdItem, translating its video and dislike callbacks into the
 * project's listener interfaces and answering view and request-id queries from the wrapped ad.
 * When no ad is wrapped, the methods fall back to doing nothing, null or an empty string.
 */
package com.bravavik.android.ttad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravavik.android.ad.AdItem;
import com.bravavik.android.ad.listener.DislikeListener;
import com.bravavik.android.ad.listener.VideoEventListener2;

import java.util.Map;

/**
 * desc   : 模版广告类
 */
public class ExpressAd extends AdItem {

    private TTNativeExpressAd expressAd;
    /**
     * Creation timestamp supplied by the caller and returned unchanged by getCreateTime.
     */
    private long createTime;

    public ExpressAd(TTNativeExpressAd expressAd, long createTime) {
        this.expressAd = expressAd;
        this.createTime = createTime;
    }

    @Override
    public void setExpressVideoListener(final VideoEventListener2 listener) {
        // With no ad or no listener, nothing is registered.
        if (expressAd == null || listener == null) {
            return;
        }
        // Each SDK video event is forwarded one-to-one; only the method names differ, e.g.
        // onVideoAdComplete becomes onVideoComplete.
        expressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onClickRetry() {
                listener.onClickRetry();
            }

            @Override
            public void onVideoAdComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onVideoAdContinuePlay() {
                listener.onVideoContinue();
            }

            @Override
            public void onVideoAdPaused() {
                listener.onVideoPaused();
            }

            @Override
            public void onVideoAdStartPlay() {
                listener.onVideoStart();
            }

            @Override
            public void onProgressUpdate(long pos, long total) {
                listener.onProgressUpdate(pos, total);
            }

            @Override
            public void onVideoLoad() {
                listener.onVideoLoad();
            }

            @Override
            public void onVideoError(int errCode, int extraCode) {
                listener.onVideoError(errCode, extraCode);
            }
        });
    }

    @Override
    public void setDislikeCallback(final Activity ctx, final DislikeListener listener) {
        if (expressAd == null) {
            return;
        }
        // Both dislike outcomes go straight to the listener; the selected position and text are
        // passed unchanged.
        expressAd.setDislikeCallback(ctx, new TTAdDislike.DislikeInteractionCallback() {
            public void onSelected(int position, String value) {
                listener.onSelected(position, value);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    @Override
    public View getAdView() {
        if (expressAd == null) {
            return null;
        }
        // Returns the view rendered by the SDK for this template ad.
        return expressAd.getExpressAdView();
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getRequestId() {
        if (expressAd == null) {
            return "";
        }
        // Reads request_id from the ad's media extras; a missing key comes out of String.valueOf
        // as the text null, not as an empty string.
        Map<String, Object> map = expressAd.getMediaExtraInfo();
        if (map == null) {
            return "";
        }
        return String.valueOf(map.get("request_id"));
    }

    @Override
    public void destroy() {
        // Releases the SDK ad; without one this does nothing.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }
}
