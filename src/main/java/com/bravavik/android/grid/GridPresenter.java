/*
 * Loads pages of hotsoon_video feed items through ApiClient, mixes in ad placeholders at
 * configured spacing, and hands the merged list to the attached view. loadGrid drops calls while
 * the loading flag is set. On success, if the first ad is still due and none is ready, the
 * response is parked in pendingResponse. handleMessage releases it after 500 ms, or sooner when
 * adLoadedListener sees an AdLoadedEvent for this ad code. The spacing counters used by insertAds
 * carry across pages and are reset only by a successful refresh, and bindParams must run first
 * because it builds adSlot.
 */
package com.bravavik.android.grid;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bravavik.android.draw.AdPlaceholder;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.bus.BaseEvent;
import com.bravavik.android.bus.EventCenter;
import com.bravavik.android.bus.EventObserver;
import com.bravavik.android.event.AdLoadedEvent;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.MessageHandler;
import com.bravavik.android.utils.ViewUtils;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.ad.AdReporter;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bravavik.android.digg.OptionsBuilder;
import com.bravavik.android.model.FeedResponse;
import com.bravavik.android.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridPresenter extends BasePresenter<GridContract.View> implements MessageHandler.HandlerCallback,
        GridContract.Presenter {
    /**
     * Set when a request starts and cleared on failure, on immediate display, or when a parked
     * response is released; refresh and loadMore are dropped in between.
     */
    private boolean loading = false;
    private boolean firstAdPending = true; //第一条信息流广告是否尚未插入
    private boolean followAdPending = true; //后续首条信息流广告是否尚未插入
    private int itemsSinceAd = 0; //距离上次广告过去数
    /**
     * Counts items and placed ads across every page and is never reset, even on refresh; its only
     * use is the fill-failure report.
     */
    private int dataPosition = -1; //数据位置
    private AdRequest adSlot;//广告位
    private DPWidgetGridParams gridParams;
    private String adCodeId;
    /**
     * Bound to the main looper, so handleMessage and the release of a parked response run on the
     * UI thread.
     */
    private MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    /**
     * Holds at most one response waiting for the first ad; it is cleared on release or by a later
     * refresh success.
     */
    private PendingResponse pendingResponse;
    /**
     * Cleared only by a success, so requests keep the open tag after failures until one succeeds.
     */
    private boolean firstLoad = true;

    public void bindParams(DPWidgetGridParams params) {
        gridParams = params;
        adCodeId = gridParams == null ? "" : gridParams.mGridAdCodeId;
        // The slot is rebuilt on each call from the ad code, half the screen width in dp, the
        // fixed category and the params' hash code, or 0 when params are null.
        adSlot = new AdRequest(adCodeId, ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext()) / 2.0f), 0, "hotsoon_video", gridParams == null ? 0 : gridParams.hashCode());
    }

    @Override
    public void attachView(GridContract.View view) {
        super.attachView(view);
        // Only attachView registers the listener. Once a matching event or an immediate display in
        // onSuccess unregisters it, later parked responses are released only by the 500 ms
        // timeout.
        EventCenter.getInstance().register(adLoadedListener);
    }

    public void loadMore() {
        loadGrid(false);
    }

    public void refresh() {
        loadGrid(true);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventCenter.getInstance().unregister(adLoadedListener);
        // Dropping queued messages means a parked response is never shown after detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 is posted by the 500 ms timeout or by a matching AdLoadedEvent. Removing the
        // other copy makes the release run once.
        if (msg.what == 1) {
            handler.removeMessages(1);
            // loading is cleared only when something was parked, so a stray message cannot end an
            // unrelated request that is still in flight.
            if (pendingResponse != null) {
                loading = false;
            }
            if (view != null && pendingResponse != null) {
                Logger2.warn("GridPresenter", "FeedApi.onApiSuccess: first ad come");
                view.showItems(pendingResponse.refresh, insertAds(pendingResponse.response.getItems()));
                pendingResponse = null;
            }
        }
    }

    public static class PendingResponse {
        public boolean refresh;
        public FeedResponse response;
        public PendingResponse(boolean refresh, FeedResponse response) {
            this.refresh = refresh;
            this.response = response;
        }
    }

    /**
     * Both refresh and loadMore pass through the guard below, so neither starts while a request or
     * a parked response is outstanding.
     */
    private void loadGrid(final boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        if (gridParams != null && gridParams.mListener != null) {
            gridParams.mListener.onDPRequestStart(null);
        }
        String error;
        // error holds the request tag: open until the first success, then refresh or loadmore
        // according to the caller's flag.
        if (firstLoad) {
            error = "open";
        } else if (refresh) {
            error = "refresh";
        } else {
            error = "loadmore";
        }
        ApiClient.getInstance().fetchHotsoonVideo(new Callback2<FeedResponse>() {
            @Override
            public void onFailure(int code, String message, @Nullable FeedResponse data) {
                Logger2.warn("GridPresenter", "grid error: " + code + ", " + message);
                loading = false;
                if (view != null) {
                    // A null list tells the view that this refresh or page load failed.
                    view.showItems(refresh, null);
                }
                GridPresenter.this.notifyRequestFail(code, message, data);

            }

            @Override
            public void onSuccess(FeedResponse data) {
                firstLoad = false;
                Logger2.warn("GridPresenter", "grid response: " + data.getItems().size());
                // A refresh restarts ad placement: the first ad becomes due again, the gap count
                // restarts and any earlier parked response is discarded.
                if (refresh) {
                    GridPresenter.this.firstAdPending = true;
                    GridPresenter.this.followAdPending = true;
                    GridPresenter.this.itemsSinceAd = 0;
                    GridPresenter.this.pendingResponse = null;
                }
                // Index 0 checks only the first ad. The items are shown at once if that ad is
                // ready or has already been placed.
                if (firstAdPending && !AdManager.getInstance().hasAd(adSlot, 0)) {
                    //等待首条广告加载，最多500ms
                    pendingResponse = new PendingResponse(refresh, data);
                    // insertAds runs only at release time, so an ad that loads during the wait can
                    // still be placed.
                    handler.sendEmptyMessageDelayed(1, 500);
                } else {
                    EventCenter.getInstance().unregister(adLoadedListener);
                    loading = false;
                    if (view != null) {
                        view.showItems(refresh, insertAds(data.getItems()));
                    }
                }
                // The host hears of success at once, even when display is deferred.
                GridPresenter.this.notifyRequestSuccess(data);
            }
        }, OptionsBuilder.create().setTag(error));
    }

    private EventObserver adLoadedListener = new EventObserver() {
        @Override
        public void onEvent(BaseEvent e) {
            if (e instanceof AdLoadedEvent) {
                AdLoadedEvent event = (AdLoadedEvent) e;
                if (adCodeId != null && adCodeId.equals(event.getCategory())) {
                    // Replacing the timeout with an immediate message makes the release happen
                    // promptly on the main looper, whichever thread sent the event.
                    handler.removeMessages(1);
                    EventCenter.getInstance().unregister(this);
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };

    /**
     * Places each ad before the item that triggers it: the first ad when the gap reaches
     * adFirstPos, the second at adFollowPos - 1, and later ones at adFollowSep - 1. adIndex counts
     * the ads placed in this call only, so every page asks hasAd again from index 0.
     */
    private List<Object> insertAds(List<NewsItem> items) {
        if (items == null) {
            return null;
        }
        int adFirstPos = ThemeConfig.getInstance().getAdFirstPos();
        int adFollowSep = ThemeConfig.getInstance().getAdFollowSep();
        int adFollowPos = ThemeConfig.getInstance().getAdFollowPos();
        List<Object> list = new ArrayList<>();
        int adIndex = 0;
        for (NewsItem item : items) {
            itemsSinceAd++;
            dataPosition++;
            boolean isInsert = false;
            // Example with adFirstPos 3, adFollowPos 5 and adFollowSep 4: the order is i1 i2 AD i3
            // i4 i5 i6 AD i7 i8 i9 AD i10.
            if (firstAdPending && itemsSinceAd >= adFirstPos) {
                firstAdPending = false;
                isInsert = true;
            } else if (!firstAdPending && followAdPending && itemsSinceAd >= adFollowPos - 1) {
                followAdPending = false;
                isInsert = true;
            } else if (!firstAdPending && !followAdPending && itemsSinceAd >= adFollowSep - 1) {
                isInsert = true;
            }
            if (isInsert) {
                // On a miss, the pending flag has already been cleared, so that slot is skipped
                // and a fill failure is reported. The gap keeps growing, so the next rule can fire
                // on the following item.
                if (AdManager.getInstance().hasAd(adSlot, adIndex)) {
                    appendAdPlaceholder(list);
                    adIndex++;
                    // The placed ad also takes a data position.
                    dataPosition++;
                } else {
                    reportAdFillFail(adFirstPos, adFollowSep, adFollowPos);
                }
            }
            list.add(item);
        }
        return list;
    }

    private void appendAdPlaceholder(List<Object> list) {
        // The item just after the ad starts the next gap at zero, so with adFollowSep 4, three
        // items sit between later ads.
        itemsSinceAd = 0;
        AdPlaceholder placeholder = new AdPlaceholder();
        list.add(placeholder);
    }

    private void notifyRequestSuccess(FeedResponse data) {
        if (gridParams == null || gridParams.mListener == null) {
            return;
        }
        // Null or empty results reach the host as onDPRequestFail with code -3 and no map.
        if (data == null) {
            gridParams.mListener.onDPRequestFail(-3, ErrorMessages.getErrorMessage(-3), null);
        } else {
            List<NewsItem> items = data.getItems();
            if (items == null || items.isEmpty()) {
                gridParams.mListener.onDPRequestFail(-3, ErrorMessages.getErrorMessage(-3), null);
            } else {
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> temp = new HashMap<>();
                // A fresh map is created after each add, so every item gets its own entry, and
                // author_name is absent when the item has no author.
                for (NewsItem item : items) {
                    temp.put("req_id", data.getRequestId());
                    temp.put("group_id", item.getGroupId());
                    temp.put("title", item.getTitle());
                    temp.put("video_duration", item.getVideoDuration());
                    temp.put("video_size", item.getVideoSize());
                    temp.put("category", item.getCategory());
                    if (item.getAuthor() != null) {
                        temp.put("author_name", item.getAuthor().getName());
                    }
                    list.add(temp);
                    temp = new HashMap<>();
                }
                gridParams.mListener.onDPRequestSuccess(list);
            }
        }
    }

    private void notifyRequestFail(int code, String msg, FeedResponse data) {
        if (gridParams == null || gridParams.mListener == null) {
            return;
        }
        // req_id is forwarded only when the failure came with a response body.
        if (data == null) {
            gridParams.mListener.onDPRequestFail(code, msg, null);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("req_id", data.getRequestId());
            gridParams.mListener.onDPRequestFail(code, msg, map);
        }
    }

    private void reportAdFillFail(int adFirstPos, int adFollowSep, int adFollowPos) {
        // The reporter is called on every miss, but the host listener only when the params, the ad
        // listener and the slot all exist.
        AdReporter.getInstance().reportFillFail(adSlot, adFirstPos, adFollowSep, adFollowPos, dataPosition);
        if (gridParams == null || gridParams.mAdListener == null || adSlot == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("ad_id", adSlot.getAdId());
        map.put("ad_first_pos", adFirstPos);
        map.put("ad_follow_sep", adFollowSep);
        map.put("ad_follow_pos", adFollowPos);
        gridParams.mAdListener.onDPAdFillFail(map);
    }
}
