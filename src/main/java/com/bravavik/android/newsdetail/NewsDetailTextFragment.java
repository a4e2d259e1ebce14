/*
 * Shows a news article detail page in a scrolling layout that stacks a title, an article web view,
 * two inline ad slots, a comment web view and a related-items list. Everything is driven by the
 * DetailParams passed to setNewsArgs, which must be called before the lifecycle starts. onCreate
 * builds the event reporter, registers for ad-loaded events and starts three ad requests. initView
 * binds the views, wires the JS bridges and page listeners, loads both URLs and attaches any ads
 * that are already ready, and initPresenter asks for related items 100 ms later. Reading time and
 * the highest read percentage are tracked across the lifecycle; onDestroyView reports them and
 * releases the bridges, web views and ad controllers.
 */
package com.bravavik.android.newsdetail;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.bunewsdetail.DPNewsRelatedView;
import com.bytedance.sdk.dp.core.bunewsdetail.DPNewsStatusView;
import com.bytedance.sdk.dp.core.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.web.DPWebView;
import com.bravavik.android.draw.CommentFragment;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.log.EventLogger;
import com.bravavik.android.utils.AppUtil;
import com.bravavik.android.utils.FileUtils;
import com.bravavik.android.utils.JsonUtil;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.MessageHandler;
import com.bravavik.android.utils.StringUtils;
import com.bravavik.android.utils.ToastUtils;
import com.bravavik.android.utils.ViewUtils;
import com.bravavik.android.bus.BaseEvent;
import com.bravavik.android.bus.EventCenter;
import com.bravavik.android.bus.EventObserver;
import com.bravavik.android.event.AdLoadedEvent;
import com.bravavik.android.jsbridge.JsBridge;
import com.bravavik.android.jsbridge.JsHandler;
import com.bravavik.android.jsbridge.JsMessage;
import com.bravavik.android.jsbridge.JsResponse;
import com.bravavik.android.web.PageLoadListener;
import com.bravavik.android.web.PageWebChromeClient;
import com.bravavik.android.web.PageWebViewClient;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.click.SafeClickListener;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.ad.AdController;
import com.bravavik.android.mvp.MvpActivityBase;
import com.bravavik.android.mvp.MvpContract;
import com.bravavik.android.mvp.BaseFragment;
import com.bravavik.android.webview.WebViewConfigurator;
import com.bravavik.android.webview.WebViewRecycler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the related-items view contract so the presenter can deliver onRelatedLoaded. It also
 * implements the handler callback so the main-looper handler field can take this as its target;
 * handleMessage is empty, so only runnables posted to that handler ever do work.
 */
public class NewsDetailTextFragment extends MvpActivityBase
        implements NewsRelatedContract.View2, MessageHandler.HandlerCallback {
    /**
     * Set from newsArgs.params in loadAds and compared with AdLoadedEvent.getCategory() to tell
     * which slot an event belongs to. It stays null when params are missing, and then no event
     * matches this slot.
     */
    private String firstAdCodeId;
    private TextView titleView;
    private TextView sourceView;
    private DPWebView newsWebView;
    private DPWebView commentWebView;
    private DPNewsRelatedView relatedView;
    private DPNewsStatusView newsStatusView;
    private DPNewsStatusView commentStatusView;
    /**
     * Becomes true once the slot's controller view has been placed. It makes showFirstAdView act
     * at most once, and together with secondAdAttached it decides when the ad event observer
     * unregisters itself.
     */
    private boolean firstAdAttached = false;
    private AdController firstAdView;
    private FrameLayout firstAdContainer;
    private AdRequest firstAdRequest;
    private String secondAdCodeId;
    private boolean secondAdAttached = false;
    private AdController secondAdView;
    private FrameLayout secondAdContainer;
    private AdRequest secondAdRequest;
    private DetailEventReporter tracker;
    private JsBridge newsBridge;
    private JsBridge commentBridge;
    private CommentFragment commentFragment;
    private DetailParams newsArgs;
    private AdRequest relatedAdRequest;
    /**
     * Milliseconds of foreground time summed over resume/pause intervals. resumeTime holds the
     * start of the running interval, and 0 means no interval is open, so onPause and onDestroyView
     * add time only when it is positive.
     */
    private long readDuration = 0;
    private long resumeTime = 0;
    private DPScrollerLayout scrollerLayout;
    /**
     * Page height reported by the syncTotalHeight bridge call, in the page's own units.
     * updateReadPercent multiplies it by the web view scale. It stays 0 until the page reports a
     * height.
     */
    private int webTotalHeight = 0;
    /**
     * Tallest part of the news web view seen on screen so far. The scroll listener replaces it
     * only with a taller rect, and getArticleFoldHeight refreshes it in place; its bottom feeds
     * updateReadPercent while the web view has not been scrolled past.
     */
    private Rect visibleRect = new Rect();
    /**
     * Highest read percentage reached. updateReadPercent only ever raises it and clamps the new
     * value to the range 0 to 100.
     */
    private int readPercent = 0;
    /**
     * Set when the main document URL fails to load. While it is set, progress and finish callbacks
     * leave the status view in its error state; a retry click clears it.
     */
    private boolean newsLoadFailed = false;
    private boolean commentLoadFailed = false;
    /**
     * Posts the delayed scroller refreshes and the related-items load. It is cleared in onHidden
     * and onDestroyView, so runnables already queued at those points never run.
     */
    public MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    /**
     * Handles calls from the comment page bridge: opening a reply thread in an overlay
     * CommentFragment, and re-laying out the scroller when the page's height changes.
     */
    private JsHandler commentListener = new JsHandler() {
        @Override
        public void onCall(String name, JsMessage message) {
            // Only a jumpToPage call whose pageName is replyDetail opens the overlay. The url and
            // the pageMeta.replyCount values go straight into CommentFragment.newInstance.
            if ("jumpToPage".equals(name)
                    && "replyDetail".equals(message.params.optString("pageName"))) {
                String url = message.params.optString("url");
                int replyCount =
                        message.params.optJSONObject("pageMeta").optInt("replyCount");
                // The overlay is shown in the ttdp_detail_text_container view using both the
                // support and framework fragment managers. setDismissible(true) is applied before
                // show.
                CommentFragment.newInstance(NewsDetailTextFragment.this.getHostContext(), newsArgs.item,
                                newsArgs.category, url, replyCount)
                        .setDismissible(true)
                        .setLifecycleListener(new BaseFragment.LifecycleListener() {
                            @Override
                            public void onShow(BaseFragment page) {
                                // Remembering the open overlay lets canBackPress close it instead
                                // of leaving the page. The host activity is called with a(false)
                                // while the overlay is shown.
                                if (page instanceof CommentFragment) {
                                    commentFragment =
                                            (CommentFragment) page;
                                }
                                if (NewsDetailTextFragment.this.getHostActivity() instanceof DPNewsDetailActivity) {
                                    ((DPNewsDetailActivity) NewsDetailTextFragment.this.getHostActivity()).a(false);
                                }
                            }

                            @Override
                            public void onHide(BaseFragment page) {
                                // Clears the stored overlay so the back key leaves the page again.
                                // The host activity is called with a(true) when the overlay hides.
                                if ((page instanceof CommentFragment)
                                        && commentFragment != null) {
                                    commentFragment = null;
                                }
                                if (NewsDetailTextFragment.this.getHostActivity()
                                        instanceof DPNewsDetailActivity) {
                                    ((DPNewsDetailActivity) NewsDetailTextFragment.this.getHostActivity()).a(true);
                                }
                            }
                        })
                        .show(
                                getFragmentManager(NewsDetailTextFragment.this),
                                getLegacyFragmentManager(NewsDetailTextFragment.this),
                                R.id.ttdp_detail_text_container);
            }
            // The comment page asks for this after its content height changes; the scroller
            // refresh runs 50 ms later on the main looper.
            if ("refreshWebviewHeight".equals(name)) {
                postScrollRefresh(NewsDetailTextFragment.this, 50L);
            }
        }

        @Override
        public void onEvent(String name, JsMessage message) {}
    };
    /**
     * Handles calls from the article page bridge: the fold height query, total-height sync, event
     * tracking and theme config. Replies go back through newsBridge with the caller's callbackId.
     */
    private JsHandler newsListener = new JsHandler() {
        @Override
        public void onCall(String name, JsMessage message) {
            if ("getArticleFoldHeight".equals(name)) {
                // A null or invalid message gets no reply, so the page's callback never fires for
                // it.
                if (message == null
                        || !message.isValid()) {
                    return;
                }
                // Pixel height of two screens less the status bar, 48dp and 85dp. Example: a
                // 2000px screen, a 60px status bar and density 3 give 4000 - 60 - 144 - 255 =
                // 3541.
                int height =
                        ((((ViewUtils.getScreenHeight(NewsDetailTextFragment.this.getHostContext()) * 2)
                                - ViewUtils.getStatusBarHeight(NewsDetailTextFragment.this.getHostContext()))
                                - ViewUtils.dpToPx(48.0f))
                                - ViewUtils.dpToPx(85.0f));
                // 200dp in pixels. It stands in for an ad slot's height whenever that slot
                // measures 30dp or less, so an empty or collapsed slot still reserves this much
                // space.
                int foldHeightDp = ViewUtils.dpToPx(200.0f);
                int firstAdH = getFirstAdContainer(NewsDetailTextFragment.this).getMeasuredHeight();
                int secondAdH =
                        getSecondAdContainer(NewsDetailTextFragment.this).getMeasuredHeight();
                // Subtracts each ad slot's height, or the 200dp fallback. Example at density 3:
                // with 3541 from above, the second slot measuring 0 (uses 600) and the first
                // measuring 750 gives 3541 - 600 - 750 = 2191px, which is passed through
                // ViewUtils.pxToDp before replying.
                int newHeight =
                        ((height
                                                - (secondAdH > ViewUtils.dpToPx(30.0f)
                                                        ? secondAdH
                                                        : foldHeightDp))
                                        - (firstAdH > ViewUtils.dpToPx(30.0f)
                                                ? firstAdH
                                                : foldHeightDp));
                // Writes the news web view's current visible bounds straight into the stored
                // visibleRect, bypassing the scroll listener's only-if-taller rule.
                getNewsWebView(NewsDetailTextFragment.this)
                        .getLocalVisibleRect(getVisibleRect(NewsDetailTextFragment.this));
                postScrollRefresh(NewsDetailTextFragment.this, 50L);
                JsResponse.getInstance()
                        .forCallback(message.callbackId)
                        .put("height", ViewUtils.pxToDp(newHeight))
                        .send(getFlexBridge(NewsDetailTextFragment.this));
            } else if ("syncTotalHeight".equals(name)) {
                // A missing totalHeight stores 0. If params itself is null, the exception is
                // swallowed and the previous height stays.
                try {
                    setWebTotalHeight(NewsDetailTextFragment.this,
                            message.params.optInt("totalHeight", 0));
                } catch (Throwable th) {
                }
            } else if ("trackEvent".equals(name)) {
                // A message without params, or with an empty event name, is dropped without
                // logging. click_detail additionally schedules a scroller refresh.
                if (message.params != null) {
                    String eventTag = message.params.optString("event");
                    if ("click_detail".equals(eventTag)) {
                        triggerScrollRefresh(NewsDetailTextFragment.this);
                    }
                    if (!TextUtils.isEmpty(eventTag)) {
                        JSONObject jsonObject2 =
                                JsonUtil.getJsonObject(message.params, "params");
                        EventLogger eventTracker =
                                EventLogger.create(
                                        newsArgs.category, eventTag);
                        // Every key of the nested params object is copied onto the log entry as
                        // is, before the fixed click_detail fields, so those fixed fields
                        // overwrite any page-supplied keys with the same names.
                        if (jsonObject2 != null && jsonObject2.length() > 0) {
                            Iterator<String> iterator = jsonObject2.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                eventTracker.put(key, jsonObject2.opt(key));
                            }
                        }
                        // click_detail entries get the item's ids and source plus the reporter's
                        // enter_from. category_name is added only when non-empty, and from_gid
                        // only when the page was opened from a related item.
                        if ("click_detail".equals(eventTag)) {
                            eventTracker
                                    .put("group_id", newsArgs.item.getGroupId())
                                    .put("item_id", newsArgs.item.getItemId())
                                    .put(
                                            "group_source",
                                            newsArgs.item.getGroupSource())
                                    .put(
                                            "enter_from",
                                            getTracker(NewsDetailTextFragment.this)
                                                    .getEnterFrom());
                            if (!TextUtils.isEmpty(newsArgs.category)) {
                                eventTracker.put(
                                        "category_name", newsArgs.category);
                            }
                            if (newsArgs.fromRelated) {
                                eventTracker.put(
                                        "from_gid", newsArgs.fromGroupId);
                            }
                        }
                        eventTracker.send();
                    }
                }
            } else if ("getDynamicConfig".equals(name)) {
                // Replies with {"theme": {"expandBtn": {"bgColor": ..., "fontColor": ...}}} taken
                // from ThemeConfig. Any failure is swallowed, and then no reply is sent.
                try {
                    JSONObject configObj = JsonUtil.createJsonObject();
                    JsonUtil.put(
                            configObj,
                            "bgColor",
                            ThemeConfig.getInstance().getBackgroundColor());
                    JsonUtil.put(
                            configObj,
                            "fontColor",
                            ThemeConfig.getInstance().getFontColor());
                    JSONObject resultObj = JsonUtil.createJsonObject();
                    JsonUtil.put(resultObj, "expandBtn", configObj);
                    JsResponse.getInstance()
                            .forCallback(message.callbackId)
                            .put("theme", resultObj)
                            .send(getFlexBridge(NewsDetailTextFragment.this));
                } catch (Throwable th) {
                }
            }
        }

        @Override
        public void onEvent(String name, JsMessage message) {}
    };
    /**
     * Shows an ad slot when its request finishes loading. Events whose category matches neither
     * code id are ignored, and the first id is checked before the second, so if both ids are equal
     * only the first slot is shown.
     */
    private EventObserver detailEventListener = new EventObserver() {
        @Override
        public void onEvent(BaseEvent event) {
            if (event instanceof AdLoadedEvent) {
                AdLoadedEvent adEvent = (AdLoadedEvent) event;
                if (getFirstAdCodeId(NewsDetailTextFragment.this) != null
                        && getFirstAdCodeId(NewsDetailTextFragment.this).equals(adEvent.getCategory())) {
                    showFirstAd(NewsDetailTextFragment.this);
                } else if (getSecondAdCodeId(NewsDetailTextFragment.this) != null
                        && getSecondAdCodeId(NewsDetailTextFragment.this).equals(adEvent.getCategory())) {
                    showSecondAd(NewsDetailTextFragment.this);
                }
                // The non-short-circuit & evaluates both flags. The observer removes itself only
                // after both slots are attached; otherwise it stays registered until onDestroyView
                // unregisters it.
                if (isFirstAdAttached(NewsDetailTextFragment.this)
                        & isSecondAdAttached(NewsDetailTextFragment.this)) {
                    EventCenter.getInstance().unregister(this);
                }
            }
        }
    };
    /**
     * Keeps the article status view in step with the article page load and refreshes the scroller
     * as the page height settles.
     */
    private PageLoadListener newsWebListener = new PageLoadListener() {
        @Override
        public void onProgressChanged(int pro) {
            super.onProgressChanged(pro);
            // Above 90% progress the article is treated as shown, calling e() on the status view,
            // unless the load has already failed.
            if (pro > 90
                    && !isNewsLoadFailed(NewsDetailTextFragment.this)
                    && getNewsStatusView(NewsDetailTextFragment.this) != null) {
                getNewsStatusView(NewsDetailTextFragment.this).e();
                postScrollRefresh(NewsDetailTextFragment.this, 30L);
            }
        }

        @Override
        public void onReceivedError(
                String url, int errorCode, String description) {
            super.onReceivedError(url, errorCode, description);
            Logger2.error(
                    "DPNewsDetailTextFrag",
                    "news load error: " + errorCode + ", " + description);
            // Errors for any URL other than the article URL, such as subresources, are only
            // logged. A failed article load sets the flag, calls d() on the status view and
            // refreshes the scroller.
            if (url != null && url.equals(getNewsArgs(NewsDetailTextFragment.this).getUrl())) {
                setNewsLoadFailed(NewsDetailTextFragment.this, true);
                if (getNewsStatusView(NewsDetailTextFragment.this) != null) {
                    getNewsStatusView(NewsDetailTextFragment.this).d();
                }
                postScrollRefresh(NewsDetailTextFragment.this, 30L);
            }
        }

        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);
            // The scroller refresh runs even after a failure, because the error view's height also
            // changes the layout.
            if (!isNewsLoadFailed(NewsDetailTextFragment.this)
                    && getNewsStatusView(NewsDetailTextFragment.this) != null) {
                getNewsStatusView(NewsDetailTextFragment.this).e();
            }
            postScrollRefresh(NewsDetailTextFragment.this, 30L);
        }
    };
    /**
     * Same handling as the article listener, applied to the comment web view, its status view and
     * the comment URL.
     */
    private PageLoadListener commentWebListener = new PageLoadListener() {
        @Override
        public void onProgressChanged(int pro) {
            super.onProgressChanged(pro);
            if (pro > 90
                    && !isCommentLoadFailed(NewsDetailTextFragment.this)
                    && getCommentStatusView(NewsDetailTextFragment.this) != null) {
                getCommentStatusView(NewsDetailTextFragment.this).e();
                postScrollRefresh(NewsDetailTextFragment.this, 30L);
            }
        }

        @Override
        public void onReceivedError(
                String url, int errorCode, String description) {
            super.onReceivedError(url, errorCode, description);
            Logger2.error(
                    "DPNewsDetailTextFrag",
                    "comment load error: " + errorCode + ", " + description);
            // Only a failure of the comment URL itself marks comments as failed; other errors are
            // only logged.
            if (url != null
                    && url.equals(getNewsArgs(NewsDetailTextFragment.this).getCommentUrl())) {
                setCommentLoadFailed(NewsDetailTextFragment.this, true);
                if (getCommentStatusView(NewsDetailTextFragment.this) != null) {
                    getCommentStatusView(NewsDetailTextFragment.this).d();
                }
                postScrollRefresh(NewsDetailTextFragment.this, 30L);
            }
        }

        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);
            if (!isCommentLoadFailed(NewsDetailTextFragment.this)
                    && getCommentStatusView(NewsDetailTextFragment.this) != null) {
                getCommentStatusView(NewsDetailTextFragment.this).e();
            }
            postScrollRefresh(NewsDetailTextFragment.this, 30L);
        }
    };

    /**
     * Shared 50 ms refresh, used for click_detail tracking.
     */
    private void scheduleDefaultScrollRefresh() {
        scheduleScrollRefresh(50);
    }

    /**
     * Static accessors and setters through which the anonymous listeners reach private state. Each
     * setter returns the value it stores.
     */
    public static int setWebTotalHeight(NewsDetailTextFragment fragment, int val) {
        fragment.webTotalHeight = val;
        return val;
    }

    public static Rect setVisibleRect(NewsDetailTextFragment fragment, Rect val) {
        fragment.visibleRect = val;
        return val;
    }

    public static DetailParams getNewsArgs(NewsDetailTextFragment fragment) {
        return fragment.newsArgs;
    }

    public static CommentFragment setCommentFragment(
            NewsDetailTextFragment fragment, CommentFragment cmt) {
        fragment.commentFragment = cmt;
        return cmt;
    }

    /**
     * Posts a call to o() on the scroller layout after the given delay. Bursts of page events each
     * post their own runnable, so several refreshes can run in a row.
     */
    private void scheduleScrollRefresh(long delay) {
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // A runnable can fire after the fragment has been detached but before the
                        // handler was cleared; in that case it does nothing.
                        if (!isAdded()) {
                            return;
                        }
                        if (getScrollerLayout(NewsDetailTextFragment.this)
                                != null) {
                            getScrollerLayout(NewsDetailTextFragment.this).o();
                        }
                    }
                },
                delay);
    }

    /**
     * Makes the ad view in the slot wrap its content and centers it. Any failure is swallowed and
     * leaves the layout unchanged, for example an empty container (null child) or layout params
     * that are not FrameLayout's.
     */
    private void fitAdLayout(FrameLayout container) {
        if (container == null) return;
        try {
            View adChild = container.getChildAt(0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adChild.getLayoutParams();
            int wrap = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.width = wrap;
            lp.height = wrap;
            lp.gravity = Gravity.CENTER;
            adChild.setLayoutParams(lp);
        } catch (Throwable th) {
        }
    }

    public static void postScrollRefresh(NewsDetailTextFragment fragment, long val) {
        fragment.scheduleScrollRefresh(val);
    }

    public static boolean setCommentLoadFailed(NewsDetailTextFragment fragment, boolean val) {
        fragment.commentLoadFailed = val;
        return val;
    }

    public static DPNewsRelatedView getRelatedView(NewsDetailTextFragment fragment) {
        return fragment.relatedView;
    }

    public static boolean setNewsLoadFailed(NewsDetailTextFragment fragment, boolean val) {
        fragment.newsLoadFailed = val;
        return val;
    }

    public static DPWebView getNewsWebView(NewsDetailTextFragment fragment) {
        return fragment.newsWebView;
    }

    public static Rect getVisibleRect(NewsDetailTextFragment fragment) {
        return fragment.visibleRect;
    }

    public static void refreshReadPercent(NewsDetailTextFragment fragment) {
        fragment.updateReadPercent();
    }

    public static DPNewsStatusView getCommentStatusView(NewsDetailTextFragment fragment) {
        return fragment.commentStatusView;
    }

    public static DPWebView getCommentWebView(NewsDetailTextFragment fragment) {
        return fragment.commentWebView;
    }

    public static void showFirstAd(NewsDetailTextFragment fragment) {
        fragment.showFirstAdView();
    }

    public static void showSecondAd(NewsDetailTextFragment fragment) {
        fragment.showSecondAdView();
    }

    public static DPNewsStatusView getNewsStatusView(NewsDetailTextFragment fragment) {
        return fragment.newsStatusView;
    }

    public static boolean isCommentLoadFailed(NewsDetailTextFragment fragment) {
        return fragment.commentLoadFailed;
    }

    public static FrameLayout getSecondAdContainer(NewsDetailTextFragment fragment) {
        return fragment.secondAdContainer;
    }

    public static FrameLayout getFirstAdContainer(NewsDetailTextFragment fragment) {
        return fragment.firstAdContainer;
    }

    public static MvpContract.Presenter getPageRef(NewsDetailTextFragment fragment) {
        return fragment.presenter;
    }

    public static FragmentManager getFragmentManager(NewsDetailTextFragment fragment) {
        return fragment.getSupportFragmentManager();
    }

    public static android.app.FragmentManager getLegacyFragmentManager(NewsDetailTextFragment fragment) {
        return fragment.getAppFragmentManager();
    }

    public static CommentFragment getCommentFragment(NewsDetailTextFragment fragment) {
        return fragment.commentFragment;
    }

    public static JsBridge getFlexBridge(NewsDetailTextFragment fragment) {
        return fragment.newsBridge;
    }

    public static void triggerScrollRefresh(NewsDetailTextFragment fragment) {
        fragment.scheduleDefaultScrollRefresh();
    }

    public static DetailEventReporter getTracker(NewsDetailTextFragment fragment) {
        return fragment.tracker;
    }

    public static String getFirstAdCodeId(NewsDetailTextFragment fragment) {
        return fragment.firstAdCodeId;
    }

    public static String getSecondAdCodeId(NewsDetailTextFragment fragment) {
        return fragment.secondAdCodeId;
    }

    /**
     * Builds and starts one request each for the first, second and related ad slots. Each request
     * is sized to the screen width as ViewUtils.pxToDp returns it minus 8, so a width that
     * converts to 360 requests 352. Each carries the category and the params hash. Every request
     * is registered with the params' ad listener before load.
     */
    private void loadAds() {
        if (newsArgs != null && newsArgs.params != null) {
            firstAdCodeId = newsArgs.params.mNewsFirstAdCodeId;
            firstAdRequest = new AdRequest(
                    firstAdCodeId,
                    ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext())) - 8,
                    0,
                    newsArgs.category,
                    newsArgs.params.hashCode());
        }
        // When newsArgs or its params are null, the request field keeps its earlier value and null
        // is passed as the listener.
        AdManager.getInstance().register(2, this.firstAdRequest,
                newsArgs == null || newsArgs.params == null
                        ? null : newsArgs.params.mAdListener);
        AdManager.getInstance().load(firstAdRequest, 0);
        if (newsArgs != null && newsArgs.params != null) {
            secondAdCodeId = newsArgs.params.mNewsSecondAdCodeId;
            secondAdRequest = new AdRequest(
                    secondAdCodeId,
                    ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext())) - 8,
                    0,
                    newsArgs.category,
                    newsArgs.params.hashCode());
        }
        AdManager.getInstance().register(2, secondAdRequest,
                newsArgs == null || newsArgs.params == null
                        ? null : newsArgs.params.mAdListener);
        AdManager.getInstance().load(secondAdRequest, 0);
        if (newsArgs != null && newsArgs.params != null) {
            String relatedAdId = newsArgs.params.mRelatedAdCodeId;
            relatedAdRequest = new AdRequest(
                    relatedAdId,
                    ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext())) - 8,
                    0,
                    newsArgs.category,
                    newsArgs.params.hashCode());
        }
        AdManager.getInstance().register(2, relatedAdRequest,
                newsArgs == null || newsArgs.params == null
                        ? null : newsArgs.params.mAdListener);
        AdManager.getInstance().load(relatedAdRequest, 0);
    }

    /**
     * Recomputes the read percentage from the outer scroll position and the web view's own scroll,
     * and keeps it only if it is higher. Must run while scrollerLayout and newsWebView are set, so
     * not after onDestroyView.
     */
    private void updateReadPercent() {
        int scrollY = scrollerLayout.getOwnScrollY();
        // Pixel height of the page: the larger of the rendered content height and the
        // page-reported height, both times the scale. Example: content 3000, scale 1.5 and
        // webTotalHeight 0 give max(4500, 0) = 4500.
        int webPixelHeight = Math.max(
                Math.round(newsWebView.getContentHeight() * newsWebView.getScale()),
                Float.valueOf(this.webTotalHeight * newsWebView.getScale()).intValue());
        // Guards the divisions below against zero while the page has no height yet.
        if (webPixelHeight <= 0) webPixelHeight = 1;
        int perc;
        // While the outer layout has not scrolled past the web view's top, progress is how far
        // down the page the tallest visible rect reached. Example: bottom 1800 over 4500 gives 40.
        if (scrollY >= 0 && scrollY <= newsWebView.getTop()) {
            perc = Math.round((visibleRect.bottom * 100.0f) / webPixelHeight);
        } else if (scrollY > newsWebView.getTop() && newsWebView.getScrollY() > 0) {
            perc = Math.round(
                    ((newsWebView.getMeasuredHeight() + newsWebView.getScrollY()) * 100.0f)
                            / webPixelHeight);
        } else {
            perc = 0;
        }
        // Clamping happens only when the value is raised, so 130 is stored as 100.
        if (perc > readPercent) {
            readPercent = perc;
            if (perc < 0) {
                readPercent = 0;
            } else if (perc > 100) {
                readPercent = 100;
            }
        }
    }

    public static boolean isFirstAdAttached(NewsDetailTextFragment fragment) {
        return fragment.firstAdAttached;
    }

    /**
     * Attaches the second slot's ad view. Callers include initView, the ad event observer and both
     * retry buttons, so repeat calls are expected.
     */
    private void showSecondAdView() {
        // Both early returns leave the attached flag false, so a later event or retry can still
        // attach. A controller is created only on first success and cached for reuse and release.
        if (secondAdAttached) return;
        if (secondAdContainer == null) return;
        AdController adView = secondAdView;
        if (adView == null) {
            adView = AdManager.getInstance().createController(secondAdRequest);
            if (adView == null) return;
            secondAdView = adView;
        }
        // The flag is set before the view is checked, so a controller without a view still counts
        // as attached and is not asked again.
        secondAdAttached = true;
        View adRoot = adView.getView();
        if (adRoot != null) {
            FrameLayout adContainer = secondAdContainer;
            adContainer.removeAllViews();
            secondAdContainer.addView(adRoot);
        }
        // Runs after addView, since fitAdLayout changes child 0 of the container.
        fitAdLayout(secondAdContainer);
        // Choosing a dislike option hides the whole slot with GONE; canceling keeps it.
        adView.setDislikeListener(
                NewsDetailTextFragment.this.getHostActivity(),
                new AdController.DislikeListener() {
                    @Override
                    public void onDislikeSelected(int option, String reason) {
                        secondAdContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDislikeCancel() {
                    }
                });
    }

    public static boolean isSecondAdAttached(NewsDetailTextFragment fragment) {
        return fragment.secondAdAttached;
    }

    /**
     * Same flow as showSecondAdView, applied to the first slot, request and controller.
     */
    private void showFirstAdView() {
        if (firstAdAttached) return;
        if (firstAdContainer == null) return;
        AdController adView = firstAdView;
        if (adView == null) {
            adView = AdManager.getInstance().createController(firstAdRequest);
            if (adView == null) return;
            firstAdView = adView;
        }
        firstAdAttached = true;
        View adRoot = adView.getView();
        if (adRoot != null) {
            FrameLayout adContainer = firstAdContainer;
            adContainer.removeAllViews();
            firstAdContainer.addView(adRoot);
        }
        fitAdLayout(firstAdContainer);
        adView.setDislikeListener(
                NewsDetailTextFragment.this.getHostActivity(),
                new AdController.DislikeListener() {
                    @Override
                    public void onDislikeSelected(int option, String reason) {
                        firstAdContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDislikeCancel() {
                    }
                });
    }

    public static boolean isNewsLoadFailed(NewsDetailTextFragment fragment) {
        return fragment.newsLoadFailed;
    }

    public static DPScrollerLayout getScrollerLayout(NewsDetailTextFragment fragment) {
        return fragment.scrollerLayout;
    }

    /**
     * Configures both web views without hardware acceleration or zoom. It gives the article view
     * an app cache, and attaches each view's page listener to its WebViewClient and
     * WebChromeClient. Must run before loadUrl so the first load's callbacks and bridge calls are
     * handled.
     */
    private void setupWebViews() {
        WebViewConfigurator.create(getHostActivity())
                .setHardwareAccelerated(false)
                .setZoomEnabled(false)
                .configure(newsWebView);
        WebSettings news = newsWebView.getSettings();
        if (news != null) {
            try {
                news.setAppCacheEnabled(true);
                // 52428800 * 2 = 104857600 bytes, i.e. 100 MiB.
                news.setAppCacheMaxSize(52428800L * 2);
                news.setAppCachePath(FileUtils.getCacheDirectory(AdContext.getContext()).getAbsolutePath());
                // 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK. The surrounding try keeps a failure in
                // any of these cache calls from stopping setup.
                news.setCacheMode(1);
            } catch (Throwable th) {
            }
        }
        newsWebView.setWebViewClient(new PageWebViewClient(this.newsWebListener));
        newsWebView.setWebChromeClient(new PageWebChromeClient(this.newsWebListener));
        // newsBridge is the bridge used for every reply from newsListener, so it must exist before
        // the article page starts calling.
        newsBridge = JsBridge.create(newsWebView).addHandler(this.newsListener);
        WebViewConfigurator.create(getHostActivity())
                .setHardwareAccelerated(false)
                .setZoomEnabled(false)
                .configure(commentWebView);
        commentWebView.setWebViewClient(new PageWebViewClient(this.commentWebListener));
        commentWebView.setWebChromeClient(new PageWebChromeClient(this.commentWebListener));
        commentBridge = JsBridge.create(commentWebView).addHandler(this.commentListener);
    }

    /**
     * Closes the open reading interval, adding it to readDuration. Example: resumed at 1000 and
     * paused at 6000 adds 5000 ms.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (resumeTime > 0) {
            readDuration += System.currentTimeMillis() - resumeTime;
            resumeTime = 0L;
        }
    }

    /**
     * The presenter is created with newsArgs bound, so setNewsArgs has to come first or the
     * presenter gets null.
     */
    @Override
    public MvpContract.Presenter createPresenter() {
        return createDetailParams();
    }

    /**
     * Must be called with the page's params before onCreate, initView and presenter creation, all
     * of which read newsArgs; returns this for chaining.
     */
    public final NewsDetailTextFragment setNewsArgs(@NonNull DetailParams params) {
        this.newsArgs = params;
        return this;
    }

    /**
     * Related items can arrive after the page is detached or its activity is finishing; they are
     * dropped then. Otherwise they go to relatedView.c and a scroller refresh follows.
     */
    @Override
    public void onRelatedLoaded(List items) {
        if (!isAdded() || getHostActivity() == null
                || getHostActivity().isFinishing()) return;
        relatedView.c(items);
        scheduleScrollRefresh(50);
    }

    /**
     * With the reply overlay open, back closes the overlay and the page stays (false); otherwise
     * back is allowed.
     */
    @Override
    public boolean canBackPress() {
        if (commentFragment != null) {
            commentFragment.close();
            return false;
        }
        return true;
    }

    public NewsRelatedPresenter createDetailParams() {
        NewsRelatedPresenter presenter = new NewsRelatedPresenter();
        presenter.bindParams(this.newsArgs);
        return presenter;
    }

    /**
     * Takes a last reading of the read percentage so onDestroyView reports the final position.
     */
    @Override
    public void onStop() {
        super.onStop();
        updateReadPercent();
    }

    /**
     * Drops pending refreshes and a not-yet-run related-items load while the page is hidden.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Cleanup order matters: pending runnables are removed first so none touches the web views
     * nulled below. The open reading interval is added before the totals are reported.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        if (resumeTime > 0L) {
            readDuration += System.currentTimeMillis() - resumeTime;
            resumeTime = 0L;
        }
        // The percent callback goes to the host listener only when the reporter accepted the value
        // and a listener exists. It carries group_id, percent, category_name and enter_from.
        boolean reportPercentResult = tracker != null
                && tracker.reportReadPercent(readPercent);
        if (reportPercentResult
                && newsArgs != null
                && newsArgs.params != null
                && newsArgs.params.mListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("group_id", newsArgs.item.getGroupId());
            data.put("percent", readPercent);
            data.put("category_name", newsArgs.category);
            data.put("enter_from", tracker.getEnterFrom());
            newsArgs.params.mListener.onDPNewsOtherA(data);
        }
        // The exit callback follows the same rule for the stay-time report. The duration itself is
        // not put in the map.
        boolean reportStayResult = tracker != null
                && tracker.reportStayPage(readDuration);
        if (reportStayResult
                && newsArgs != null
                && newsArgs.params != null
                && newsArgs.params.mListener != null) {
            Map<String, Object> data2 = new HashMap<>();
            data2.put("group_id", newsArgs.item.getGroupId());
            data2.put("category_name", newsArgs.category);
            data2.put("enter_from", tracker.getEnterFrom());
            newsArgs.params.mListener.onDPNewsDetailExit(data2);
        }
        // Bridges are released before their web views are recycled and destroyed. The fields are
        // then nulled so later calls on this fragment do not reach destroyed views.
        if (newsBridge != null) newsBridge.release();
        if (commentBridge != null) commentBridge.release();
        EventCenter.getInstance().unregister(this.detailEventListener);
        WebViewRecycler.releaseWebView(getHostContext(), newsWebView);
        WebViewRecycler.destroyWebView(newsWebView);
        WebViewRecycler.releaseWebView(getHostContext(), commentWebView);
        WebViewRecycler.destroyWebView(commentWebView);
        newsWebView = null;
        commentWebView = null;
        // Ad controllers are released and cleared, and the overlay reference is dropped since its
        // host view is gone.
        if (firstAdView != null) {
            firstAdView.release();
            firstAdView = null;
        }
        if (secondAdView != null) {
            secondAdView.release();
            secondAdView = null;
        }
        commentFragment = null;
    }

    /**
     * Binds every view, wires listeners and retry actions, then starts loading. Every findView
     * cast assumes ttdp_frag_detail_text holds views of these exact types.
     */
    @Override
    public void initView(View view) {
        View viewById =
                findView(R.id.ttdp_detail_text_close);
        viewById.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NewsDetailTextFragment.this.getHostActivity() != null) {
                            NewsDetailTextFragment.this.getHostActivity().finish();
                        }
                    }
                });
        this.scrollerLayout =
                (DPScrollerLayout)
                        findView(
                                R.id.ttdp_detail_text_scroller_layout);
        this.newsStatusView =
                (DPNewsStatusView)
                        findView(R.id.ttdp_detail_text_status);
        this.commentStatusView =
                (DPNewsStatusView)
                        findView(R.id.ttdp_detail_text_web_comment_error);
        this.titleView =
                (TextView) findView(R.id.ttdp_detail_text_title);
        this.sourceView =
                (TextView) findView(R.id.ttdp_detail_text_source);
        this.newsWebView =
                (DPWebView) findView(R.id.ttdp_detail_text_web_news);
        this.commentWebView =
                (DPWebView) findView(R.id.ttdp_detail_text_web_comment);
        this.firstAdContainer =
                (FrameLayout) findView(R.id.ttdp_detail_text_ad1);
        this.secondAdContainer =
                (FrameLayout) findView(R.id.ttdp_detail_text_ad2);
        this.relatedView =
                (DPNewsRelatedView)
                        findView(R.id.ttdp_detail_text_related_view);
        // Feeds the related list: getCategory returns the related ad code id, an item click calls
        // a(position) on the list, and onDetailOpened finishes the host activity.
        this.relatedView.setListener(new RelatedAdapter.Listener() {
            @Override
            public String getCategory() {
                return NewsDetailTextFragment.this.newsArgs.params.mRelatedAdCodeId;
            }

            @Override
            public DetailParams getParams() {
                return NewsDetailTextFragment.this.newsArgs;
            }

            @Override
            public void onDetailOpened() {
                if (NewsDetailTextFragment.this.getHostActivity() != null) {
                    NewsDetailTextFragment.this.getHostActivity().finish();
                }
            }

            @Override
            public void onItemClick(
                    View view2, int position) {
                getRelatedView(NewsDetailTextFragment.this).a(position);
            }

            @Override
            public long getGroupId() {
                return NewsDetailTextFragment.this.newsArgs.item.getGroupId();
            }
        });
        // On each vertical scroll of the outer layout, measures the visible part of the article
        // web view and recomputes the read percentage.
        this.scrollerLayout.setOnVerticalScrollChangeListener(
                new DPScrollerLayout.f() {
                    @Override
                    public void a(
                            View view2,
                            int leftX,
                            int topY,
                            int scrollY) {
                        Rect localRect = new Rect();
                        NewsDetailTextFragment.this
                                .getNewsWebView(NewsDetailTextFragment.this)
                                .getLocalVisibleRect(localRect);
                        int top = localRect.top;
                        // Keeps the tallest visible rect only. Example: a stored 0..800 (height
                        // 800) is replaced by 100..1000 (height 900), but not by 0..700. A
                        // negative top never replaces it.
                        if (top >= 0
                                && localRect.bottom - top
                                        > NewsDetailTextFragment.this.getVisibleRect(
                                                        NewsDetailTextFragment.this)
                                                        .bottom
                                                - NewsDetailTextFragment.this.getVisibleRect(
                                                                NewsDetailTextFragment.this)
                                                        .top) {
                            NewsDetailTextFragment.this.setVisibleRect(
                                    NewsDetailTextFragment.this, localRect);
                        }
                        NewsDetailTextFragment.this.refreshReadPercent(
                                NewsDetailTextFragment.this);
                    }
                });
        // Clicking the title passes the source string to StringUtils.copyText and shows the
        // copy-success toast. An empty source does nothing.
        this.titleView.setOnClickListener(
                new SafeClickListener() {
                    @Override
                    public void onSafeClick() {
                        super.onSafeClick();
                        if (NewsDetailTextFragment.this.getNewsArgs(NewsDetailTextFragment.this)
                                != null) {
                            String source =
                                    NewsDetailTextFragment.this.getNewsArgs(
                                                    NewsDetailTextFragment.this)
                                            .getSource();
                            if (TextUtils.isEmpty(source)) {
                                return;
                            }
                            StringUtils.copyText(NewsDetailTextFragment.this.getHostContext(), source);
                            ToastUtils.show(
                                    NewsDetailTextFragment.this.getHostContext(),
                                    NewsDetailTextFragment.this.getResources()
                                            .getString(R.string.ttdp_str_copy_success));
                        }
                    }
                });
        // Each status view gets b() before its first load and again at the start of each retry.
        this.commentStatusView.b();
        this.commentStatusView.setRetryListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network the retry click is ignored and the error state stays.
                        if (!AppUtil.isNetworkAvailable(getHostContext())) {
                            return;
                        }
                        NewsDetailTextFragment.this.setCommentLoadFailed(
                                NewsDetailTextFragment.this, false);
                        NewsDetailTextFragment.this.getCommentStatusView(
                                        NewsDetailTextFragment.this)
                                .b();
                        NewsDetailTextFragment.this.getCommentWebView(
                                        NewsDetailTextFragment.this)
                                .loadUrl(NewsDetailTextFragment.this.getNewsArgs(
                                                NewsDetailTextFragment.this)
                                        .getCommentUrl());
                        NewsDetailTextFragment.this.showFirstAd(NewsDetailTextFragment.this);
                        NewsDetailTextFragment.this.showSecondAd(NewsDetailTextFragment.this);
                    }
                });
        this.newsStatusView.b();
        this.newsStatusView.setRetryListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isNetworkAvailable(getHostContext())) {
                            return;
                        }
                        NewsDetailTextFragment.this.setNewsLoadFailed(
                                NewsDetailTextFragment.this, false);
                        NewsDetailTextFragment.this.getNewsStatusView(
                                        NewsDetailTextFragment.this)
                                .b();
                        NewsDetailTextFragment.this.getNewsWebView(NewsDetailTextFragment.this)
                                .loadUrl(NewsDetailTextFragment.this.getNewsArgs(
                                                NewsDetailTextFragment.this)
                                        .getUrl());
                        // An article retry also retries comments that had failed, so one tap
                        // recovers both pages. It then retries attaching any ad slot that is not
                        // yet attached.
                        if (NewsDetailTextFragment.this.isCommentLoadFailed(
                                NewsDetailTextFragment.this)) {
                            NewsDetailTextFragment.this.setCommentLoadFailed(
                                    NewsDetailTextFragment.this, false);
                            NewsDetailTextFragment.this.getCommentStatusView(
                                            NewsDetailTextFragment.this)
                                    .b();
                            NewsDetailTextFragment.this.getCommentWebView(
                                            NewsDetailTextFragment.this)
                                    .loadUrl(NewsDetailTextFragment.this.getNewsArgs(
                                                    NewsDetailTextFragment.this)
                                            .getCommentUrl());
                        }
                        NewsDetailTextFragment.this.showFirstAd(NewsDetailTextFragment.this);
                        NewsDetailTextFragment.this.showSecondAd(NewsDetailTextFragment.this);
                    }
                });
        // Requires newsArgs to be set; a missing setNewsArgs fails here with a
        // NullPointerException.
        this.titleView.setText(this.newsArgs.getTitle());
        this.sourceView.setText(this.newsArgs.getFullTitle());
        // Web views are configured before either URL loads, so listeners and bridges see the first
        // page events.
        setupWebViews();
        this.newsWebView.loadUrl(this.newsArgs.getUrl());
        this.commentWebView.loadUrl(this.newsArgs.getCommentUrl());
        // Ads that finished loading before the views existed found a null container and were
        // skipped; these calls attach them now.
        showFirstAdView();
        showSecondAdView();
    }

    /**
     * The reporter is built inside a try because newsArgs or its fields may be missing. Then the
     * error is logged, tracker stays null and every report below is skipped.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            tracker =
                    new DetailEventReporter(
                            newsArgs.category,
                            newsArgs.item,
                            newsArgs.fromRelated,
                            newsArgs.fromGroupId);
        } catch (Throwable th) {
            Logger2.error(
                    "DPNewsDetailTextFrag", "detail log error: category or feed");
        }
        // The enter callback goes to the host listener only when the go-detail report was
        // accepted, with group_id, category_name and enter_from.
        if (tracker != null
                && tracker.reportGoDetail()
                && newsArgs != null
                && newsArgs.params != null
                && newsArgs.params.mListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("group_id", newsArgs.item.getGroupId());
            data.put("category_name", newsArgs.category);
            data.put("enter_from", tracker.getEnterFrom());
            newsArgs.params.mListener.onDPNewsDetailEnter(data);
        }
        // The observer is registered before the ads load, so an AdLoadedEvent raised during
        // loading is not missed.
        EventCenter.getInstance().register(this.detailEventListener);
        loadAds();
    }

    /**
     * Related items are requested 100 ms after the presenter starts, on the main looper. The cast
     * relies on createPresenter returning a NewsRelatedPresenter.
     */
    @Override
    public void initPresenter() {
        super.initPresenter();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        NewsRelatedPresenter presenter =
                                (NewsRelatedPresenter)
                                        getPageRef(NewsDetailTextFragment.this);
                        presenter.loadRelated();
                    }
                },
                100);
    }

    @Override
    public Object getLayout() {
        return R.layout.ttdp_frag_detail_text;
    }

    /**
     * Starts a new reading interval. If a previous one was never closed by onPause, its elapsed
     * time is added first so it is not lost.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumeTime > 0) {
            readDuration += System.currentTimeMillis() - resumeTime;
        }
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Nothing is sent to this handler as messages; it only runs posted runnables.
     */
    @Override
    public void handleMessage(Message msg) {}
}
