/*
 * Loads the related list for a detail page and places ad placeholders between the news items
 * before passing the list to the view. When the fetch succeeds while the first ad slot is still
 * pending and no ad is cached, the response is parked and message 11 is posted with a 500 ms
 * delay. An AdLoadedEvent for the related ad code id posts message 11 at once instead.
 * handleMessage then delivers the parked list. The spacing counters are fields and are never
 * reset, so ad positions carry on across repeated loads on the same presenter.
 */
package com.bravavik.android.newsdetail;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.bravavik.android.ad.AdReporter;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.bus.BaseEvent;
import com.bravavik.android.bus.EventCenter;
import com.bravavik.android.bus.EventObserver;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.event.AdLoadedEvent;
import com.bravavik.android.draw.AdPlaceholder;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.mvp.BasePresenter;
import com.bravavik.android.model.FeedResponse;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.MessageHandler;
import com.bravavik.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsRelatedPresenter extends BasePresenter<NewsRelatedContract.View2>
        implements NewsRelatedContract.Presenter, MessageHandler.HandlerCallback {

    private DetailParams params;

    // 广告逻辑处理
    private AdRequest adSlot;
    /**
     * A response parked while the presenter waits for the first ad. handleMessage clears it after
     * delivery, so a second message 11 finds nothing to show.
     */
    private RelatedResult pendingRelated;
    private String relatedAdCodeId;
    /**
     * Stays true until insertAds reaches the first ad slot, whether or not an ad was placed there.
     */
    private boolean firstAdPending = true;
    /**
     * Cleared at the second slot. After that, only the repeating followSep spacing applies.
     */
    private boolean followAdPending = true;
    private boolean loadingRelated = false;
    /**
     * The number of news items counted since the last placed placeholder. A slot with no ad does
     * not reset it.
     */
    private int itemsSinceAd = 0;
    /**
     * A running index over items and placeholders across all loads. It starts at -1 so the first
     * item is 0, and it is sent with fill-fail reports.
     */
    private int adPosition = -1;
    /**
     * Bound to the main looper, so handleMessage and the delayed timeout run on the UI thread.
     */
    private MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);

    @Override
    public void attachView(NewsRelatedContract.View2 newsView) {
        super.attachView(newsView);
        // The ad-loaded observer lives from attach until a list is delivered directly, a matching
        // ad event arrives, or detachView runs.
        EventCenter.getInstance().register(eventListener);
    }

    public void bindParams(DetailParams params) {
        this.params = params;
        if (this.params != null && this.params.params != null) {
            relatedAdCodeId = this.params.params.mRelatedAdCodeId;
            // The ad width is the screen width in dp minus 8. Without bound widget params adSlot
            // stays null.
            adSlot = new AdRequest(relatedAdCodeId,
                    ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext())) - 8, 0, params.category,
                    params.params.hashCode());
        }
    }

    public void loadRelated() {
        // Silently does nothing until bindParams has supplied params that include widget params
        // and an item.
        if (params == null || params.params == null || params.item == null) {
            return;
        }
        // Prevents overlapping requests. The flag is cleared on failure, on direct delivery, or
        // when message 11 is handled.
        if (loadingRelated) {
            return;
        }
        loadingRelated = true;
        ApiClient.getInstance()
                .fetchRelatedPage(params.category, params.item.getGroupId(), params.item.getItemId(),
                        new Callback2<FeedResponse>() {
                            @Override
                            public void onFailure(int code, String message, @Nullable FeedResponse t) {
                                Logger2.debug("NewsDetailPresenter",
                                        "NewsRelated.onApiFailure: " + code + ", " + message);
                                loadingRelated = false;
                                if (view != null) {
                                    // A null list tells the view that loading failed.
                                    view.onRelatedLoaded(null);
                                }
                            }

                            @Override
                            public void onSuccess(FeedResponse response) {
                                Logger2.debug("NewsDetailPresenter",
                                        "NewsRelated.onApiSuccess: " + response.getItems().size());

                                if (firstAdPending) { // 广告还未加载完成
                                    // The presenter waits only when the first slot is pending and
                                    // AdManager has no ad at index 0. If an ad is already cached,
                                    // it is placed immediately.
                                    if (!AdManager.getInstance().hasAd(adSlot, 0)) { // 但没缓存
                                        // 等待广告加载完成再展示
                                        pendingRelated = new RelatedResult(response);
                                        // Acts as a timeout: if no matching ad event arrives
                                        // within 500 ms, the parked list is shown anyway, and the
                                        // first slot then reports a fill failure.
                                        handler.sendEmptyMessageDelayed(11, 500);
                                        return;
                                    }
                                }
                                // 取消回调
                                EventCenter.getInstance().unregister(eventListener);
                                // 直接更新
                                loadingRelated = false;
                                if (view != null) {
                                    view.onRelatedLoaded(insertAds(response.getItems()));
                                }
                            }
                        });
    }

    @Override
    public void detachView() {
        super.detachView();
        EventCenter.getInstance().unregister(eventListener);
        // Drops a pending timeout or event message, so nothing is delivered after detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                // Both the timeout and the ad event can post 11, so the duplicate is removed
                // before the list is delivered.
                handler.removeMessages(11);
                loadingRelated = false;
                if (view != null && pendingRelated != null) {
                    Logger2.debug("NewsDetailPresenter", "NewsRelated.onApiSuccess: first ad come");
                    view.onRelatedLoaded(insertAds(pendingRelated.result.getItems()));
                    pendingRelated = null;
                }
                break;
        }
    }

    /**
     * Reading the thresholds with firstPos 3, followPos 5 and followSep 4, and ads always
     * available, a fresh presenter produces 1, 2, AD, 3, 4, 5, 6, AD, 7, 8, 9, AD, 10. Each
     * placeholder goes before the item that reached the threshold, and that item then starts the
     * count at 0, so the next item counts as 1. When a slot has no ad, the count is not reset.
     * After an unfilled first slot, the very next item already reaches followPos - 1 and triggers
     * the follow slot. Video items use the video-specific thresholds.
     */
    private List<Object> insertAds(List<NewsItem> list) {
        if (list == null) {
            return null;
        }

        ThemeConfig config = ThemeConfig.getInstance();
        int firstPos = config.getRelatedAdFirstPos();
        int followSep = config.getRelatedAdFollowSep();
        int followPos = config.getRelatedAdFollowPos();
        if (params != null && params.item != null && params.item.isVideo()) {
            firstPos = config.getVideoRelatedAdFirstPos();
            followSep = config.getVideoRelatedAdFollowSep();
            followPos = config.getVideoRelatedAdFollowPos();
        }

        // adIdx counts the ads placed in this call and is the index asked of AdManager. It
        // restarts at 0 on every call, unlike the field counters.
        int adIdx = 0;
        List<Object> items = new ArrayList<>();
        for (NewsItem item : list) {
            itemsSinceAd += 1;
            adPosition += 1;
            if (firstAdPending && itemsSinceAd >= firstPos) {
                firstAdPending = false;
                if (AdManager.getInstance().hasAd(adSlot, adIdx)) {
                    addAdPlaceholder(items);
                    adIdx += 1;
                    adPosition += 1;
                } else { // 广告坑，但未拿到数据，可以上报 filled fail
                    reportAdFillFail(firstPos, followSep, followPos);
                }
            } else if (!firstAdPending && followAdPending && itemsSinceAd >= followPos - 1) {
                followAdPending = false;
                if (AdManager.getInstance().hasAd(adSlot, adIdx)) {
                    addAdPlaceholder(items);
                    adIdx += 1;
                    adPosition += 1;
                } else { // 广告坑，但未拿到数据，可以上报 filled fail
                    reportAdFillFail(firstPos, followSep, followPos);
                }
            } else if (!firstAdPending && !followAdPending && itemsSinceAd >= followSep - 1) {
                if (AdManager.getInstance().hasAd(adSlot, adIdx)) {
                    addAdPlaceholder(items);
                    adIdx += 1;
                    adPosition += 1;
                } else { // 广告坑，但未拿到数据，可以上报 filled fail
                    reportAdFillFail(firstPos, followSep, followPos);
                }
            }
            items.add(item);
        }
        return items;
    }

    private void addAdPlaceholder(List<Object> list) {
        // Resetting here measures the spacing from the latest placeholder. A slot that only
        // reported a fill failure keeps counting.
        itemsSinceAd = 0;
        list.add(new AdPlaceholder());
    }

    /**
     * Always reports the failure to AdReporter. It also calls the host's ad listener with the slot
     * id and the three thresholds when that listener and adSlot exist.
     */
    private void reportAdFillFail(int firstPos, int followSep, int followPos) {
        AdReporter.getInstance().reportFillFail(adSlot, firstPos, followSep, followPos, adPosition);
        if (params != null && params.params != null && params.params.mAdListener != null && adSlot != null) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("ad_id", adSlot.getAdId());
            extra.put("ad_first_pos", firstPos);
            extra.put("ad_follow_sep", followSep);
            extra.put("ad_follow_pos", followPos);
            params.params.mAdListener.onDPAdFillFail(extra);
        }
    }

    public static class RelatedResult {
        public FeedResponse result;

        public RelatedResult(FeedResponse result) {
            this.result = result;
        }
    }

    private EventObserver eventListener = new EventObserver() {
        @Override
        public void onEvent(BaseEvent event) {
            if (event instanceof AdLoadedEvent) { // 广告加载回调
                AdLoadedEvent adEvent = (AdLoadedEvent) event;
                // Only ad-loaded events whose category equals the related ad code id trigger
                // delivery; all other events are ignored.
                if (relatedAdCodeId != null && relatedAdCodeId.equals(adEvent.getCategory())) {
                    handler.removeMessages(11);
                    // Unregisters at once, so later ad loads cannot post 11 again for this page.
                    EventCenter.getInstance().unregister(this);
                    handler.sendEmptyMessage(11);
                }
            }
        }
    };
}
