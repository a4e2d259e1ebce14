/*
 * Base of one filled ad from any network. Every getter answers an empty string, null or 0, and
 * every setter does nothing, until a network's subclass overrides it. asController wraps the ad in
 * an AdController, changing the network-side listener types into the slot-side ones so that a slot
 * can show any network's ad the same way.
 */
package com.bravavik.android.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bravavik.android.ad.listener.DislikeListener;
import com.bravavik.android.ad.listener.FeedVideoListener;
import com.bravavik.android.ad.listener.NativeAdListener;
import com.bravavik.android.ad.listener.VideoEventListener2;

import java.util.List;

/**
 * An ad that a network filled. Each network's wrapper overrides what its ad offers; the rest
 * answers empty. A widget's ad slot shows it as an AdController.
 */
public abstract class AdItem {

    public String getTitle() {
        return "";
    }

    public String getButtonText() {
        return "";
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getAdView() {
        return null;
    }

    /**
     * Returns 0 unless a subclass overrides it, so callers cannot tell a missing time from time
     * zero.
     */
    public long getCreateTime() {
        return 0;
    }

    public String getRequestId() {
        return "";
    }

    public void setExpressVideoListener(VideoEventListener2 listener) {
    }

    public void setFeedVideoListener(FeedVideoListener listener) {
    }

    public void setDislikeCallback(Activity activity, DislikeListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, NativeAdListener listener) {
    }

    /**
     * Does nothing here, so releasing a controller frees resources only for subclasses that
     * override this method.
     */
    public void destroy() {
    }

    /** This ad as a widget's ad slot shows it. */
    public AdController asController() {
        // Each call builds a new controller over the same ad. If one controller is released, the
        // ad is destroyed for every controller made from it.
        final AdItem ad = this;
        return new AdController() {
            @Override
            public View getView() {
                return ad.getAdView();
            }

            @Override
            public String getRequestId() {
                return ad.getRequestId();
            }

            @Override
            public void release() {
                ad.destroy();
            }

            @Override
            public void setDislikeListener(Activity activity, final DislikeListener listener) {
                // The slot-side listener is wrapped in the network-side type. A null listener
                // fails only when the ad later calls back.
                ad.setDislikeCallback(activity, new com.bravavik.android.ad.listener.DislikeListener() {
                    @Override
                    public void onSelected(int position, String value) {
                        listener.onDislikeSelected(position, value);
                    }

                    @Override
                    public void onCancel() {
                        listener.onDislikeCancel();
                    }
                });
            }

            @Override
            public void setEventListener(final VideoEventListener2 listener) {
                // Maps load to onPrepared and start to onPlayStart, and passes progress, pause,
                // continue and complete straight through. onSizeChanged and onLoading are never
                // called from here.
                ad.setExpressVideoListener(new com.bravavik.android.ad.listener.VideoEventListener2() {
                    @Override
                    public void onVideoLoad() {
                        listener.onPrepared();
                    }

                    @Override
                    public void onVideoStart() {
                        listener.onPlayStart();
                    }

                    @Override
                    public void onProgressUpdate(long current, long total) {
                        listener.onProgress(current, total);
                    }

                    @Override
                    public void onVideoPaused() {
                        listener.onPause();
                    }

                    @Override
                    public void onVideoContinue() {
                        listener.onContinue();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onComplete();
                    }

                    // AdController's listener has no error or retry event, so these two callbacks
                    // reach no one.
                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                    }

                    @Override
                    public void onClickRetry() {
                    }
                });
            }
        };
    }
}
