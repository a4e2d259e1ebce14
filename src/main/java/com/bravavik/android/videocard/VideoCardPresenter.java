/*
 * Fetches the news items for a video card, mixes ad placeholders into them, and delivers the list
 * to the host as a VideoCardElement. If the first ad is missing when the feed arrives, the
 * response is parked. It is delivered on message 1, sent either by a matching AdLoadedEvent or by
 * a 500 ms timeout, and handled on the main looper. The placement counters and flags outlive each
 * request, so placement continues across loads unless reset is set. Request start, success and
 * failure, and each ad fill failure, are also reported to the host listeners.
 */
package com.bravavik.android.videocard;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bravavik.android.draw.AdPlaceholder;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.bus.BaseEvent;
import com.bravavik.android.bus.EventCenter;
import com.bravavik.android.bus.EventObserver;
import com.bravavik.android.event.AdLoadedEvent;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.MessageHandler;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdReporter;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bravavik.android.model.FeedResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCardPresenter implements MessageHandler.HandlerCallback {

    private DPWidgetVideoCardParams params;
    private IDPWidgetFactory.Callback loadCallback;


    private AdRequest adRequest;

    /**
     * Holds the width passed to requestAd. setParams reads it, so calling setParams first sizes
     * the ad with 0, and the ad item helpers then fall back to their stored width.
     */
    private int screenType;

    /**
     * Set while a fetch or parked result is outstanding. A request made meanwhile still updates
     * the callback and width, then returns.
     */
    private boolean loading = false;
    /**
     * The first and follow ad slots are each tried once and then cleared, and a reset load
     * restores both.
     */
    private boolean firstAdPending = true;
    private boolean followAdPending = true;
    /**
     * Counts items since the last placeholder or since the last reset.
     */
    private int positionCount = 0;
    /**
     * A running index over every built item and placeholder. It is never reset and is only used in
     * fill-fail reports.
     */
    private int itemPosition = -1;

    private PendingResult pendingResult;
    /**
     * Bound to the main looper, so handleMessage runs on the main thread.
     */
    private MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);

    private String adCodeId;

    public void setParams(DPWidgetVideoCardParams params) {
        this.params = params;
        adCodeId = params == null ? "" : params.mVideoCardAdCodeId;
        // The code id, tag and key match those used by VideoCardAdManager and VideoCardAdItem, so
        // hasAd queries the same ads.
        adRequest = new AdRequest(
                adCodeId,
                VideoCardAdItem.getAdWidth(screenType),
                VideoCardAdItem.getAdHeight(screenType),
                "open_sv_daoliu_card",
                params == null ? 0 : params.hashCode()
        );
    }

    public void loadAd(IDPWidgetFactory.Callback callback, int screenWidth) {
        requestAd(true, callback, screenWidth);
    }

    private EventObserver eventListener = new EventObserver() {
        @Override
        public void onEvent(BaseEvent event) {
            if (event instanceof AdLoadedEvent) {
                AdLoadedEvent readyEvent = (AdLoadedEvent) event;
                // Only an event for this presenter's code id counts. It cancels the pending
                // timeout, sends message 1 at once and unregisters the observer; with nothing
                // parked, handleMessage ignores the message.
                if (adCodeId != null && adCodeId.equals(readyEvent.getCategory())) {
                    handler.removeMessages(1);
                    EventCenter.getInstance().unregister(this);
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };

    private void requestAd(final boolean reset, final IDPWidgetFactory.Callback callback, int screenWidth) {
        if (callback == null) {
            Logger2.d("VideoCardPresenter", "IDPWidgetFactory.Callback is null");
            return;
        }
        // The observer is registered even when the request then returns because a load is in
        // progress.
        EventCenter.getInstance().register(eventListener);

        this.screenType = screenWidth;
        loadCallback = callback;
        // A second call made while loading replaces loadCallback, so a parked result goes to the
        // newest callback, while the inline success path uses the callback captured here.
        if (loading) {
            return;
        }
        loading = true;
        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
        }
        ApiClient.getInstance().fetchDaoliuCard(new Callback2<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse response) {
                List<NewsItem> list = response.getItems();
                Logger2.d("VideoCardPresenter", "video card response: " + list.size());
                // An empty feed ends the load with error -3 and skips the success report.
                if (list.size() == 0) {
                    loading = false;
                    cleanup();
                    callback.onError(-3, ErrorMessages.getErrorMessage(-3));
                    return;
                }
                if (reset) {
                    firstAdPending = true;
                    followAdPending = true;
                    positionCount = 0;
                    pendingResult = null;
                }
                // wait for the first ad before delivering the list
                if (firstAdPending && !AdManager.getInstance().hasAd(adRequest, 0)) {
                    pendingResult = new PendingResult(reset, response);
                    handler.sendEmptyMessageDelayed(1, 500L);
                } else {
                    // Cleanup runs before the callback, so no late message or event can deliver
                    // the list a second time.
                    cleanup();
                    loading = false;
                    callback.onSuccess(
                            new VideoCardElement(buildItemList(list), params, screenWidth)
                    );
                }
                notifyRequestSuccess(VideoCardPresenter.this, response);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, @Nullable FeedResponse result) {
                Logger2.d("VideoCardPresenter", "video card error: " + errorCode + ", " + errorMessage);
                loading = false;
                cleanup();
                callback.onError(errorCode, errorMessage);
                notifyDrawRequestFail(VideoCardPresenter.this, errorCode, errorMessage, result);
            }
        });
    }

    /**
     * Each item first raises positionCount and may receive a placeholder in front of it. Taking
     * first index 3, follow start 6 and separation 4, with all ads present, items 1 to 11 yield
     * 1,2,A,3,4,5,6,7,A,8,9,10,A,11. When an ad is missing, a fill failure is reported and
     * positionCount is not reset, so the repeating slot is retried at every following item.
     * adCount restarts at 0 on each call.
     */
    private List<Object> buildItemList(List<NewsItem> items) {
        if (items == null) {
            return null;
        }
        int firstAdIndex = ThemeConfig.getInstance().getFirstAdIndex();
        int followAdSeparation = ThemeConfig.getInstance().getFollowSeparation();
        int followAdStart = ThemeConfig.getInstance().getFollowStartIndex();
        int adCount = 0;
        List<Object> res = new ArrayList<>();
        for (NewsItem item : items) {
            positionCount++;
            itemPosition++;
            if (firstAdPending && positionCount >= firstAdIndex) {
                firstAdPending = false;
                if (AdManager.getInstance().hasAd(adRequest, adCount)) {
                    addAdPlaceholder(res);
                    adCount++;
                    itemPosition++;
                } else {
                    reportAdFillFail(firstAdIndex, followAdSeparation, followAdStart);
                }
            } else if (!firstAdPending && followAdPending && positionCount >= followAdStart - 1) {
                followAdPending = false;
                if (AdManager.getInstance().hasAd(adRequest, adCount)) {
                    addAdPlaceholder(res);
                    adCount++;
                    itemPosition++;
                } else {
                    reportAdFillFail(firstAdIndex, followAdSeparation, followAdStart);
                }
            } else if (!firstAdPending && !followAdPending && positionCount >= followAdSeparation - 1) {
                if (AdManager.getInstance().hasAd(adRequest, adCount)) {
                    addAdPlaceholder(res);
                    adCount++;
                    itemPosition++;
                } else {
                    reportAdFillFail(firstAdIndex, followAdSeparation, followAdStart);
                }
            }
            res.add(item);
        }
        return res;
    }

    /**
     * Removes every pending message, including the timeout, and stops listening for ad events.
     */
    private void cleanup() {
        EventCenter.getInstance().unregister(eventListener);
        handler.removeCallbacksAndMessages(null);
    }

    private void reportAdFillFail(int firstAdIndex, int followAdSeparation, int followAdStart) {
        // The report always goes to AdReporter, and the host ad listener also receives the ad id
        // and placement settings when present.
        AdReporter.getInstance().reportFillFail(adRequest, firstAdIndex, followAdSeparation, followAdStart, itemPosition);
        if (params != null && params.mAdListener != null && adRequest != null) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("ad_id", adRequest.getAdId());
            extra.put("ad_first_pos", firstAdIndex);
            extra.put("ad_follow_sep", followAdSeparation);
            extra.put("ad_follow_pos", followAdStart);
            params.mAdListener.onDPAdFillFail(extra);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // With no parked result, a fetch may still be running, so loading stays. With no callback
        // set, the parked result is dropped without delivery.
        if (msg.what == 1) {
            // A timeout and an ad event may both send message 1, so any later copy is dropped.
            handler.removeMessages(1);
            if (pendingResult != null) {
                loading = false;
                Logger2.d("VideoCardPresenter", "video card msg: first ad come");
                if (loadCallback != null) {
                    cleanup();
                    // firstAdPending may still be true here, so the first slot is placed, or
                    // reported as unfilled, by the same rules as in buildItemList.
                    loadCallback.onSuccess(
                            new VideoCardElement(buildItemList(pendingResult.result.getItems()), params, screenType)
                    );
                }
                pendingResult = null;
            }
        }
    }

    private void addAdPlaceholder(List<Object> res) {
        // Resets the spacing counter, so the next slot is measured from this placeholder.
        positionCount = 0;
        res.add(new AdPlaceholder());
    }

    private void dispatchRequestFail(int errorCode, String errorMessage, FeedResponse result) {
        if (params != null && params.mListener != null) {
            // A request id is passed only when the failure came with a response.
            if (result == null) {
                params.mListener.onDPRequestFail(errorCode, errorMessage, null);
            } else {
                Map<String, Object> extra = new HashMap<>();
                extra.put("req_id", result.getRequestId());
                params.mListener.onDPRequestFail(errorCode, errorMessage, extra);
            }
        }
    }

    private void dispatchRequestSuccess(FeedResponse result) {
        if (params != null && params.mListener != null) {
            // Sends one map per item. author_name appears only when the item has an author, and an
            // empty or null item list is reported as failure -3.
            if (result != null) {
                List<NewsItem> items = result.getItems();
                if (items == null || items.isEmpty()) {
                    params.mListener.onDPRequestFail(-3, ErrorMessages.getErrorMessage(-3), null);
                    return;
                }
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> newInfo = new HashMap<>();
                for (NewsItem item : items) {
                    newInfo.put("req_id", result.getRequestId());
                    newInfo.put("group_id", item.getGroupId());
                    newInfo.put("title", item.getTitle());
                    newInfo.put("video_duration", item.getVideoDuration());
                    newInfo.put("video_size", item.getVideoSize());
                    newInfo.put("category", item.getCategory());
                    if (item.getAuthor() != null) {
                        newInfo.put("author_name", item.getAuthor().getName());
                    }
                    list.add(newInfo);
                    newInfo = new HashMap<>();
                }
                params.mListener.onDPRequestSuccess(list);
            } else {
                params.mListener.onDPRequestFail(-3, ErrorMessages.getErrorMessage(-3), null);
            }
        }
    }

    /**
     * Static forwarders used from the anonymous fetch callback.
     */
    private static void notifyDrawRequestFail(VideoCardPresenter presenter, int errorCode, String errorMessage,
                                              FeedResponse result) {
        presenter.dispatchRequestFail(errorCode, errorMessage, result);
    }

    private static void notifyRequestSuccess(VideoCardPresenter presenter, FeedResponse result) {
        presenter.dispatchRequestSuccess(result);
    }

    /**
     * ready holds the reset flag passed when the response was parked, and handleMessage reads only
     * result.
     */
    public static class PendingResult {
        public boolean ready;
        public FeedResponse result;

        public PendingResult(boolean ready, FeedResponse result) {
            this.ready = ready;
            this.result = result;
        }
    }
}
