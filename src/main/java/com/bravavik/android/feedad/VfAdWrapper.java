/*
 * Adapts one SDK feed ad object to AdItem. It exposes the ad's title, button text, logo, view and
 * request id, and bridges interaction and video callbacks to the app's listeners. Objects the SDK
 * reports inside callbacks are wrapped again before the listener sees them: as an NtAdWrapper for
 * interaction events and as a new VfAdWrapper for video events that carry an ad. When no ad object
 * is held, the text getters return "" and the logo and view getters return null.
 */
package com.bravavik.android.feedad;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTVfObject;
import com.bravavik.android.ad.AdItem;
import com.bravavik.android.ad.listener.FeedVideoListener;
import com.bravavik.android.ad.listener.NativeAdListener;

import java.util.List;
import java.util.Map;

public class VfAdWrapper extends AdItem {

    /**
     * May be null, and every method that reads it checks it first.
     */
    private TTVfObject vfAd;

    // creation time of this wrapper in milliseconds
    private long timestamp;

    public VfAdWrapper(TTVfObject vfAd, long timestamp) {
        this.vfAd = vfAd;
        this.timestamp = timestamp;
    }

    @Override
    public String getTitle() {
        // A missing ad yields "" for the text getters, whereas the logo and view getters below
        // yield null.
        if (vfAd == null) {
            return "";
        }
        return vfAd.getTitle();
    }

    @Override
    public String getButtonText() {
        if (vfAd == null) {
            return "";
        }
        return vfAd.getButtonText();
    }

    @Override
    public Bitmap getAdLogo() {
        if (vfAd == null) {
            return null;
        }
        return vfAd.getLogo();
    }

    @Override
    public View getAdView() {
        if (vfAd == null) {
            return null;
        }
        return vfAd.getVfView();
    }

    @Override
    public long getCreateTime() {
        return timestamp;
    }

    @Override
    public String getRequestId() {
        // If the map lacks request_id, the result is the text "null"; a null ad or a null map
        // gives "".
        if (vfAd != null) {
            Map<String, Object> mediaExtraInfo = vfAd.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                return String.valueOf(mediaExtraInfo.get("request_id"));
            }
        }
        return "";
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final NativeAdListener listener) {
        if (vfAd == null) {
            return;
        }
        // The container and both view lists go straight to the SDK. The bridge wraps each reported
        // TTNtObject in a new NtAdWrapper, so the object passed to onAdClicked is a different
        // instance from this wrapper.
        vfAd.registerViewForInteraction(container, clickViews, creativeViews, new TTNtObject.VfInteractionListener() {
            @Override
            public void a(View view, TTNtObject ad) {
                listener.onAdClicked(view, new NtAdWrapper(ad));
            }

            @Override
            public void b(View view, TTNtObject ad) {
                listener.onAdCreativeClick(view, new NtAdWrapper(ad));
            }

            @Override
            public void c(TTNtObject ad) {
                listener.onAdShow(new NtAdWrapper(ad));
            }
        });
    }

    @Override
    public void setFeedVideoListener(final FeedVideoListener listener) {
        if (vfAd != null && listener != null) {
            // each event wraps the reported SDK object in a new wrapper
            vfAd.setVideoListener(new TTVfObject.VideoVfListener() {
                @Override
                public void a(long currentPlayTime, long totalPlayTime) {
                    // Progress and error callbacks carry only numbers, so they are forwarded
                    // without wrapping.
                    listener.onProgressUpdate(currentPlayTime, totalPlayTime);
                }

                @Override
                public void b(TTVfObject ad) {
                    // These wrappers take the current clock time as their creation time, not this
                    // wrapper's timestamp. For example, an ad wrapped at 1000 ms and paused at
                    // 6000 ms yields a wrapper whose getCreateTime returns 6000.
                    listener.onVideoPaused(new VfAdWrapper(ad, System.currentTimeMillis()));
                }

                @Override
                public void c(TTVfObject ad) {
                    listener.onVideoContinue(new VfAdWrapper(ad, System.currentTimeMillis()));
                }

                @Override
                public void d(int what, int extra) {
                    listener.onVideoError(what, extra);
                }

                @Override
                public void e(TTVfObject ad) {
                    listener.onVideoLoad(new VfAdWrapper(ad, System.currentTimeMillis()));
                }

                @Override
                public void f(TTVfObject ad) {
                    listener.onVideoComplete(new VfAdWrapper(ad, System.currentTimeMillis()));
                }

                @Override
                public void g(TTVfObject ad) {
                    listener.onVideoStart(new VfAdWrapper(ad, System.currentTimeMillis()));
                }
            });
        }
    }
}
