/*
 * Wraps an SDK feed ad as an AdItem, exposing its title, button text, logo and view, and bridging
 * its click and video callbacks to the project's listeners. Callbacks that hand back an SDK ad
 * wrap it afresh: clicks and shows as NativeAd, video events as FeedAd. When no ad is wrapped,
 * each accessor returns an empty string or null, or takes no action.
 */
package com.bravavik.android.ttad;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bravavik.android.ad.AdItem;
import com.bravavik.android.ad.listener.FeedVideoListener;
import com.bravavik.android.ad.listener.NativeAdListener;

import java.util.List;
import java.util.Map;

public class FeedAd extends AdItem {

    private TTFeedAd feedAd;
    /**
     * Caller-supplied creation time, returned as is by getCreateTime.
     */
    private long createTime;

    public FeedAd(TTFeedAd feedAd, long createTime) {
        this.feedAd = feedAd;
        this.createTime = createTime;
    }

    @Override
    public String getTitle() {
        if (feedAd == null) {
            return "";
        }
        return feedAd.getTitle();
    }

    @Override
    public String getButtonText() {
        if (feedAd == null) {
            return "";
        }
        return feedAd.getButtonText();
    }

    @Override
    public Bitmap getAdLogo() {
        if (feedAd == null) {
            return null;
        }
        return feedAd.getAdLogo();
    }

    @Override
    public View getAdView() {
        if (feedAd == null) {
            return null;
        }
        return feedAd.getAdView();
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getRequestId() {
        if (feedAd == null) {
            return "";
        }
        Map<String, Object> map = feedAd.getMediaExtraInfo();
        if (map == null) {
            return "";
        }
        // A missing request_id key yields the text null through String.valueOf; only a missing ad
        // or extras map gives an empty string.
        return String.valueOf(map.get("request_id"));
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final NativeAdListener listener) {
        // Without an ad, no views are registered and the listener is never called.
        if (feedAd == null) {
            return;
        }
        // The SDK passes its own ad object with each event, so every callback builds a new
        // NativeAd; two events for one ad do not share a wrapper instance.
        feedAd.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                listener.onAdClicked(view, new NativeAd(ad));
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                listener.onAdCreativeClick(view, new NativeAd(ad));
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                listener.onAdShow(new NativeAd(ad));
            }
        });
    }

    @Override
    public void setFeedVideoListener(final FeedVideoListener listener) {
        // Nothing is registered when either the ad or the listener is missing.
        if (feedAd == null || listener == null) {
            return;
        }
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                // Each event wraps the SDK ad in a new FeedAd whose creation time is the moment of
                // the event, not that of this object.
                listener.onVideoStart(new FeedAd(ad, System.currentTimeMillis()));
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                listener.onVideoPaused(new FeedAd(ad, System.currentTimeMillis()));
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                listener.onVideoContinue(new FeedAd(ad, System.currentTimeMillis()));
            }

            // Progress and error events carry only numbers, so they are passed through without
            // wrapping.
            @Override
            public void onProgressUpdate(long current, long duration) {
                listener.onProgressUpdate(current, duration);
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                listener.onVideoComplete(new FeedAd(ad, System.currentTimeMillis()));
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                listener.onVideoError(errorCode, extraCode);
            }

            @Override
            public void onVideoLoad(TTFeedAd ad) {
                listener.onVideoLoad(new FeedAd(ad, System.currentTimeMillis()));
            }
        });
    }
}
