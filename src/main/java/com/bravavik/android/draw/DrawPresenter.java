/*
 * Loads the immersive video-detail feed, mixes ad placeholders into it and hands the result to the
 * attached view. requestFeed asks ApiClient for a page. buildItems places placeholders using a
 * running video count and three thresholds from ThemeConfig. While the first ad slot is still
 * ahead and no ad is ready at index 0, the batch is parked in pendingBatch. It is released through
 * message 1 on the main looper, sent either after a delay or at once when a matching AdLoadedEvent
 * arrives. Request and ad-fill outcomes go to AdReporter and to the listeners in drawParams, and
 * initAdKey builds the key used for every ad lookup and report.
 */
package com.bravavik.android.draw;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdReporter;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.bus.BaseEvent;
import com.bravavik.android.bus.EventCenter;
import com.bravavik.android.bus.EventObserver;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.digg.OptionsBuilder;
import com.bravavik.android.event.AdLoadedEvent;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.mvp.BasePresenter;
import com.bravavik.android.mvp.MvpContract;
import com.bravavik.android.model.FeedResponse;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.MessageHandler;
import com.bravavik.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频详情沉浸式页面对应的 presenter
 */
public class DrawPresenter extends BasePresenter<DrawContract.DrawView> implements MessageHandler.HandlerCallback, MvpContract.Presenter<DrawContract.DrawView> {

    /**
     * True until buildItems reaches the first ad slot; a refresh sets it back to true.
     */
    private boolean firstPage = true;
    /**
     * True until buildItems reaches the first follow-up slot after the first ad; a refresh sets it
     * back to true.
     */
    private boolean secondPage = true;

    /**
     * A batch held back until the first ad is ready; handleMessage delivers it and then clears it,
     * and a refresh drops it.
     */
    private FeedBatch pendingBatch;
    private MessageHandler handler;

    /**
     * Blocks overlapping requests; it stays true while a batch is waiting for the first ad.
     */
    private boolean requesting = false;
    /**
     * Videos counted since the last placeholder or the last refresh; addAdPlaceholder sets it back
     * to 0.
     */
    private int itemCount = 0;
    private String category;

    private AdRequest adKey;
    /**
     * Position over both videos and placeholders, starting at -1 so the first video is 0; it is
     * sent with fill-failure reports and is never reset.
     */
    private int adIndex = -1;

    private DPWidgetDrawParams drawParams;

    /**
     * Makes the very first request carry the "open" tag.
     */
    private boolean initialLoad = true;

    /**
     * Pairs a list of items with the refresh flag it must be shown with.
     */
    public static class FeedBatch {
        public boolean refresh;
        public List<NewsItem> items;

        public FeedBatch(boolean refresh, List<NewsItem> items) {
            this.items = items;
            this.refresh = refresh;
        }
    }

    public DrawPresenter() {
        // Bound to the main looper, so deferred deliveries run handleMessage on the main thread.
        handler = new MessageHandler(Looper.getMainLooper(), this);
    }

    public void setDrawParams(DPWidgetDrawParams params) {
        drawParams = params;
    }

    @Override
    public void attachView(DrawContract.DrawView view) {
        super.attachView(view);

        // Listens for AdLoadedEvent so a parked batch can be released before its timer runs out.
        EventCenter.getInstance().register(eventListener);
    }

    public void initAdKey(String category) {
        this.category = category;

        int adOffset = 0;
        int hashCode = 0;
        if (drawParams != null) {
            adOffset = drawParams.mAdOffset;
            hashCode = drawParams.hashCode();
        }
        // The ad width is the screen width in dp, and the height limit comes from the ad offset;
        // with no drawParams, both the offset and the hash are 0.
        adKey = new AdRequest(this.category, ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext())),
                DrawVideoAdHolder.computeMaxHeight(adOffset), "hotsoon_video_detail_draw", hashCode);
    }

    /**
     * Shows items supplied from outside; it uses the same deferral rule as requestFeed, but waits
     * up to 800 ms.
     */
    public void onFeedLoaded(List<NewsItem> items) {
        if (!firstPage || AdManager.getInstance().hasAd(adKey, 0)) {
            requesting = false;
            if (view != null) {
                view.onLoadResult(true, buildItems(items));
            }
        } else {
            // 第一条有广告的情况下，首次不渲染广告占位，需要等到广告填进占位，才调用view 渲染视频
            requesting = true;
            // A parked batch from this path is always shown as a refresh.
            pendingBatch = new FeedBatch(true, items);
            handler.sendEmptyMessageDelayed(1, 800);
        }
    }

    public void refresh() {
        requestFeed(true);
    }

    public void loadMore() {
        requestFeed(false);
    }

    /**
     * Skips null or empty lists and always delivers the items as a refresh.
     */
    public void appendFeed(List<NewsItem> items) {
        if (view != null && items != null && !items.isEmpty()) {
            view.onLoadResult(true, buildItems(items));
        }
    }

    private void requestFeed(final boolean refresh) {
        // A call made while a request or a parked batch is pending is dropped silently.
        if (requesting) {
            return;
        }
        requesting = true;
        if (drawParams != null && drawParams.mListener != null) {
            drawParams.mListener.onDPRequestStart(null);
        }

        String reqType;
        // The first request is tagged "open" even when it comes from loadMore.
        if (initialLoad) {
            reqType = "open";
        } else if (refresh) {
            reqType = "refresh";
        } else {
            reqType = "loadmore";
        }
        ApiClient.getInstance().fetchVideoDetailFeed(new Callback2<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse response) {

                // Cleared even for a null response, so later requests use the refresh or loadmore
                // tags.
                initialLoad = false;

                if (response == null) {
                    requesting = false;
                    reportRequestFail(-3, ErrorMessages.getErrorMessage(-3), null);
                    return;
                }

                Logger2.debug("DrawPresenter", "FeedApi.onApiSuccess: " + response.getItems().size());

                // A refresh restarts ad placement from the first slot and discards any parked
                // batch.
                if (refresh) {
                    firstPage = true;
                    secondPage = true;
                    itemCount = 0;
                    pendingBatch = null;
                }

                // With no need to wait for the first ad, the listener is no longer needed and is
                // removed.
                if (!firstPage || AdManager.getInstance().hasAd(adKey, 0)) {
                    EventCenter.getInstance().unregister(eventListener);
                    requesting = false;
                    if (view != null) {
                        // 非第一条有广告的情况，或者已经是第二页并且有广告了
                        view.onLoadResult(refresh, buildItems(response.getItems()));
                    }
                } else {
                    // 第一条有广告的情况下，首次不渲染广告占位，需要等到广告填进占位，才调用view 渲染视频
                    pendingBatch = new FeedBatch(refresh, response.getItems());
                    // Waits at most 500 ms; an earlier AdLoadedEvent replaces this timer.
                    handler.sendEmptyMessageDelayed(1, 500);
                }

                // Reports the result to the listener right away, even when display is deferred.
                reportRequestResult(response);
            }

            // A failure passes a null list to the view, keeping the refresh flag of the request.
            @Override
            public void onFailure(int code, String msg, @Nullable FeedResponse errorBody) {
                Logger2.debug("DrawPresenter", "FeedApi.onApiFailure: " + code + ", " + msg);
                requesting = false;
                if (view != null) {
                    view.onLoadResult(refresh, null);
                }

                reportRequestFail(code, msg, errorBody);
            }
        }, OptionsBuilder.create().setTag(reqType));

    }

    /**
     * Example with first position 3, first follow 5 and follow gap 6, starting after a refresh.
     * Videos 1 and 2 pass. At video 3 the count is 3, so a placeholder goes in before it and the
     * count resets. Video 3 is therefore counted as 0, and a placeholder goes in before video 7
     * (count 4 = 5-1). After that, each ad has 5 videos between it and the next. A missed slot
     * still moves to the next stage without resetting the count. adCount starts at 0 on every
     * call.
     */
    public List<Object> buildItems(List<NewsItem> items) {
        if (items == null) {
            return null;
        }
        int firstAdPos = ThemeConfig.getInstance().getDrawAdFirstPos();
        int followAdGap = ThemeConfig.getInstance().getDrawAdFollowSep();
        int firstFollowAdGap = ThemeConfig.getInstance().getDrawAdFollowPos();

        int adCount = 0;
        List<Object> videos = new ArrayList<>();
        for (NewsItem item : items) {
            itemCount += 1;
            adIndex++;
            if (firstPage && itemCount >= firstAdPos) {
                firstPage = false;
                if (AdManager.getInstance().hasAd(adKey, adCount)) {
                    addAdPlaceholder(videos);
                    adCount++;
                    adIndex++;
                } else {
                    reportAdFillFail(firstAdPos, followAdGap, firstFollowAdGap);
                }
            } else if (!firstPage && secondPage && itemCount >= firstFollowAdGap - 1) {
                // 第二页第一次广告展示位置
                secondPage = false;
                if (AdManager.getInstance().hasAd(adKey, adCount)) {
                    addAdPlaceholder(videos);
                    adCount++;
                    adIndex++;
                } else {
                    reportAdFillFail(firstAdPos, followAdGap, firstFollowAdGap);
                }
            } else if (!firstPage && !secondPage && itemCount >= followAdGap - 1) {
                if (AdManager.getInstance().hasAd(adKey, adCount)) {
                    addAdPlaceholder(videos);
                    adCount++;
                    adIndex++;
                } else {
                    reportAdFillFail(firstAdPos, followAdGap, firstFollowAdGap);
                }
            }
            videos.add(item);
        }
        return videos;
    }

    /**
     * Sends the fill failure, with the current adIndex, to AdReporter, and then as a map to the ad
     * listener when it and adKey exist.
     */
    private void reportAdFillFail(int firstAdPos, int followAdGap, int firstFolloAdGap) {
        AdReporter.getInstance().reportFillFail(adKey, firstAdPos, followAdGap, firstFolloAdGap, adIndex);

        if (drawParams != null && drawParams.mAdListener != null && adKey != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", adKey.getAdId());
            map.put("ad_first_pos", firstAdPos);
            map.put("ad_follow_sep", followAdGap);
            map.put("ad_follow_pos", firstFolloAdGap);
            drawParams.mAdListener.onDPAdFillFail(map);
        }
    }

    /**
     * Resetting the count here starts the gap to the next ad slot.
     */
    private void addAdPlaceholder(List<Object> items) {
        itemCount = 0;
        items.add(new AdPlaceholder());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The first ad arrived or the wait ran out: deliver the deferred batch
                handler.removeMessages(1);
                // With no view attached, the batch stays parked but new requests are allowed
                // again.
                if (pendingBatch != null) {
                    requesting = false;
                }
                if (view != null && pendingBatch != null) {
                    Logger2.debug("DrawPresenter", "FeedApi.onApiSuccess: first ad come");
                    view.onLoadResult(pendingBatch.refresh, buildItems(pendingBatch.items));
                    pendingBatch = null;
                }
                break;
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Removing all messages stops a parked batch from being delivered after detach.
        EventCenter.getInstance().unregister(eventListener);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds one map per video and sends them as a success; a null or empty item list is reported
     * as failure -3.
     */
    private void reportRequestResult(FeedResponse response) {
        if (drawParams != null && drawParams.mListener != null) {
            if (response == null) {
                drawParams.mListener.onDPRequestFail(-3, ErrorMessages.getErrorMessage(-3), null);
                return;
            }
            List<NewsItem> datas = response.getItems();
            if (datas == null || datas.isEmpty()) {
                drawParams.mListener.onDPRequestFail(-3, ErrorMessages.getErrorMessage(-3), null);
                return;
            }
            List<Map<String, Object>> dramaList = new ArrayList<>();
            Map<String, Object> dramaMap = new HashMap<>();
            for (NewsItem enc : datas) {
                dramaMap.put("req_id", response.getRequestId());
                dramaMap.put("group_id", enc.getGroupId());
                dramaMap.put("title", enc.getTitle());
                dramaMap.put("video_duration", enc.getVideoDuration());
                dramaMap.put("video_size", enc.getVideoSize());
                dramaMap.put("category", enc.getCategory());
                // author_name is added only when an author exists.
                if (enc.getAuthor() != null) {
                    dramaMap.put("author_name", enc.getAuthor().getName());
                }
                dramaList.add(dramaMap);
                // Each video gets a new map, so no entries are shared between list elements.
                dramaMap = new HashMap<>();
            }
            drawParams.mListener.onDPRequestSuccess(dramaList);
        }
    }

    /**
     * Adds req_id only when an error body exists; otherwise the extra map is null.
     */
    private void reportRequestFail(int code, String msg, FeedResponse errorBody) {
        if (drawParams != null && drawParams.mListener != null) {
            if (errorBody == null) {
                drawParams.mListener.onDPRequestFail(code, msg, null);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("req_id", errorBody.getRequestId());
            drawParams.mListener.onDPRequestFail(code, msg, map);
        }
    }

    /**
     * Reacts only to AdLoadedEvent for this presenter's category. It cancels the pending timer,
     * unregisters itself and posts message 1 at once. If nothing is parked, handleMessage does
     * nothing.
     */
    private EventObserver eventListener = new EventObserver() {
        @Override
        public void onEvent(BaseEvent event) {
            if (event instanceof AdLoadedEvent) {
                AdLoadedEvent adEvent = (AdLoadedEvent) event;
                if (category != null && category.equals(adEvent.getCategory())) {
                    handler.removeMessages(1);
                    EventCenter.getInstance().unregister(this);
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };

}
