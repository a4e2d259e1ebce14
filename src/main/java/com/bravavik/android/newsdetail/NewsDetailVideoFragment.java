/*
 * Shows a news video detail screen: a player at the top, then the title, the author line, a web
 * page of comments, two native ad slots and a related list, all inside one scroller. onCreate
 * builds the stats reporter and starts three ad loads. initView, which needs newsParams already
 * set through withNewsParams, wires the views, starts the player and loads the comment page. Ads
 * are drawn straight from the AdManager cache, or later when an AdLoadedEvent arrives on the
 * EventCenter, and the first slot is shown only while inAdMode is set by the player callbacks.
 * Watch time accumulates across onResume, onPause and onStop, and onStop sends the exit and
 * progress reports and releases the web view and ads.
 */
package com.bravavik.android.newsdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.bunewsdetail.DPNewsRelatedView;
import com.bytedance.sdk.dp.core.bunewsdetail.DPNewsStatusView;
import com.bytedance.sdk.dp.core.view.DPCircleImage;
import com.bytedance.sdk.dp.proguard.imageloader.ImageLoader;
import com.bytedance.sdk.dp.core.view.DPDetailVideoLayout;
import com.bytedance.sdk.dp.core.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.layer.BottomLayer;
import com.bytedance.sdk.dp.core.vod.layer.BottomProgressLayer;
import com.bytedance.sdk.dp.core.vod.layer.ErrorLayer;
import com.bytedance.sdk.dp.core.vod.layer.FullScreenTitleLayer;
import com.bytedance.sdk.dp.core.vod.layer.GestureLayer;
import com.bytedance.sdk.dp.core.web.DPWebView;
import com.bravavik.android.model.MediaSource;
import com.bravavik.android.bus.BaseEvent;
import com.bravavik.android.bus.EventCenter;
import com.bravavik.android.bus.EventObserver;
import com.bravavik.android.event.AdLoadedEvent;
import com.bravavik.android.draw.CommentFragment;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.bus.PlayerEvent;
import com.bravavik.android.utils.AppUtil;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.StringUtils;
import com.bravavik.android.utils.ToastUtils;
import com.bravavik.android.utils.ViewUtils;
import com.bravavik.android.jsbridge.JsBridge;
import com.bravavik.android.jsbridge.JsMessage;
import com.bravavik.android.jsbridge.JsHandler;
import com.bravavik.android.web.PageLoadListener;
import com.bravavik.android.web.PageWebViewClient;
import com.bravavik.android.web.PageWebChromeClient;
import com.bravavik.android.mvp.MvpActivityBase;
import com.bravavik.android.mvp.MvpContract;
import com.bravavik.android.mvp.BaseFragment;
import com.bravavik.android.net.NetworkListener;
import com.bravavik.android.player2.PlayInfoListener;
import com.bravavik.android.player2.PlaybackCallback;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.click.SafeClickListener;
import com.bravavik.android.ad.AdItem;
import com.bravavik.android.ad.AdReporter;
import com.bravavik.android.ad.listener.DislikeListener;
import com.bravavik.android.ad.listener.FeedVideoListener;
import com.bravavik.android.ad.listener.NativeAdListener;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.webview.WebViewConfigurator;
import com.bravavik.android.webview.WebViewRecycler;
import com.bravavik.android.model.RelatedResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the View2 side of the related-news contract: the presenter built in createPresenter
 * hands its list back through onRelatedLoaded.
 */
public class NewsDetailVideoFragment extends MvpActivityBase implements NewsRelatedContract.View2 {
    private ImageView closeImage;
    private DPScrollerLayout scrollerLayout;
    private DPNewsStatusView statusView;

    private DPDetailVideoLayout detailVideoLayout;
    private DPPlayerView playerView;
    private TextView titleView;
    private DPWebView webView;
    private DPCircleImage avatarImage;
    private TextView nameView;
    private TextView publishTimeView;

    private FrameLayout ad1Container;
    private FrameLayout ad2Container;

    private ImageView adBackImage;
    private ImageView adLogoImage;
    private TextView adTitleView;
    private TextView adCloseButton;
    private TextView adButtonText;
    private FrameLayout adLayout;

    private DPNewsRelatedView relatedView;
    private TextView lookMoreView;

    /**
     * Stays null when its construction in onCreate throws; every report path checks it first, so
     * enter, play, over and stay reports are then skipped.
     */
    private DetailEventReporter statsHelper;
    /**
     * Compared with AdLoadedEvent.getCategory() to route a finished load to the first slot, and
     * sent as ad_id in every first-ad report; secondAdCodeId does the same for the second slot.
     */
    private String firstAdCodeId;
    private String secondAdCodeId;
    /**
     * The three requests are built in initAds and reused by the cache lookups in showFirstAd and
     * showSecondAd and by the AdReporter calls.
     */
    private AdRequest firstAdRequest;
    private AdRequest secondAdRequest;
    private AdRequest relatedAdRequest;
    /**
     * Kept once found so later showFirstAd and refreshAdView calls reuse the same ad; onStop only
     * drops this reference, while secondAdInfo is destroyed there.
     */
    private AdItem firstAdInfo;
    private AdItem secondAdInfo;

    private DetailParams newsParams;
    /**
     * Set and cleared only by player layer events 31 and 32; it decides whether back goes to the
     * player and whether the ad title text is filled.
     */
    private boolean fullScreen = false;
    /**
     * Latched true the first time the first ad is bound, and adRendered likewise for the second;
     * once both are true commentListener unregisters itself.
     */
    private boolean adShown = false;
    private boolean adRendered = false;
    /**
     * Milliseconds on screen summed over resume periods; watchStartTime is the wall-clock start of
     * the open period, or 0 when none is open.
     */
    private long totalWatchTime = 0;
    private long watchStartTime = 0;

    /**
     * Non-null only while a reply panel opened from the page is showing, so canBackPress can close
     * it first.
     */
    private CommentFragment commentFragment;

    /**
     * Set only by an error for the main page URL; while it is set, the progress and finish
     * callbacks do not call e() on statusView. The retry button clears it.
     */
    private boolean loadFailed = false;
    private JsBridge jsBridge;

    /**
     * Whether h() returned true at the last onPause; onResume uses it to decide whether to call
     * f() on the player again.
     */
    private boolean wasPlaying = false;
    /**
     * Marks that a -42 size signal was seen, so a later -41 reports a continue; cleared on
     * completion.
     */
    private boolean layerFullscreen = false;
    /**
     * Set when the screen is leaving through back or the close icon, which stops -42 signals from
     * reporting a pause; onCreate and onStart clear it.
     */
    private boolean finished = false;
    /**
     * Number of refetches made after player errors; onCreate resets it, and onError allows one.
     */
    private int counter = 0;
    private PlaybackCallback playerListener = new PlaybackCallback() {
        @Override
        public void onPrepared() {
            // A prepared video leaves ad mode and hides the first ad slot.
            inAdMode = false;
            ad1Container.setVisibility(View.GONE);
        }

        @Override
        public void onCompletion() {
            // Completion clears the size-signal mark and ad mode, hides the ad slot, then sends
            // the play report.
            layerFullscreen = false;
            inAdMode = false;
            ad1Container.setVisibility(View.GONE);
            reportVideoPlay();
        }

        @Override
        public void onProgress(long progress) {
        }

        @Override
        public void onBufferingUpdate(int bufferingProgress, int bufferingSpeed) {

        }

        @Override
        public void onReleased() {
            // Releasing the player switches into ad mode, so showFirstAd can make the first slot
            // visible if an ad is already bound.
            inAdMode = true;
            showFirstAd();
        }

        @Override
        public void onError(int errorCode, String errorMsg, Throwable extra) {
            // Only error codes -9999 and -9959 trigger a refetch, and counter allows one: first
            // failure moves counter 0 to 1 and refetches, a second one goes to the progress
            // report.
            boolean retry = errorCode == -9999 || errorCode == -9959;
            boolean canRetry = counter < 1;
            if (retry && canRetry) {
                counter++;
                fetchVideoDetailData();
            } else {
                // Passes false, so onDPNewsOtherB is not sent here and only the video-over report
                // can fire.
                reportWatchProgress(false);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // The width argument is read as a signal here: -42 reports a pause unless finished is
            // set, and marks layerFullscreen; -41 reports a continue only after such a mark, so a
            // lone -41 reports nothing.
            if (width == -42 && !finished) {
                reportVideoPause();
                layerFullscreen = true;
            } else if (width == -41 && layerFullscreen) {
                resumeVideo();
            }
        }
    };

    /**
     * Shows the no-wifi tip whenever the old network type is neither 0 nor 1; the new type is not
     * read.
     */
    private NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onNetworkChanged(int oldNetworkEnv, int networkEnv) {
            if (oldNetworkEnv != 1 && oldNetworkEnv != 0) {
                ToastUtils.show(getHostActivity(), getResources().getString(R.string.ttdp_str_no_wifi_tip));
            }
        }
    };

    private EventObserver commentListener = new EventObserver() {
        @Override
        public void onEvent(BaseEvent event) {
            // Handles only AdLoadedEvent and retries drawing whichever slot's code id matches the
            // event category; other events are ignored.
            if (event instanceof AdLoadedEvent) {
                AdLoadedEvent adLoadEvent = (AdLoadedEvent) event;
                if (firstAdCodeId != null && firstAdCodeId.equals(adLoadEvent.getCategory())) {
                    showFirstAd();
                } else if (secondAdCodeId != null && secondAdCodeId.equals(adLoadEvent.getCategory())) {
                    showSecondAd();
                }

                // Once both slots are drawn no later load events matter, so the observer removes
                // itself; onStop unregisters again in case this point was never reached.
                if (adShown & adRendered) {
                    EventCenter.getInstance().unregister(this);
                }
            }
        }
    };

    /**
     * True while the player is released and the first ad may cover it; it controls the ad slot's
     * visibility, the close icon on leaving full screen and whether onResume restarts playback.
     */
    private boolean inAdMode = false;

    /**
     * Must run before the lifecycle starts: onCreate, initView, initPlayer and
     * createRelatedPresenter all read newsParams, and initView dereferences it without a null
     * check. Returns this for chaining.
     */
    public final NewsDetailVideoFragment withNewsParams(@NonNull DetailParams params) {
        newsParams = params;
        return this;
    }

    /**
     * -1 means no flags were captured; onResume restores only values above -1.
     */
    private int savedUiVisibility = -1;
    /**
     * Receives calls from the comment page through the bridge; only jumpToPage with replyDetail
     * and refreshWebviewHeight do anything.
     */
    private JsHandler jsEventListener = new JsHandler() {
        @Override
        public void onCall(String method, JsMessage event) {
            if ("jumpToPage".equals(method)) {
                String pageName = event.params.optString("pageName");
                if ("replyDetail".equals(pageName)) {
                    String url = event.params.optString("url");
                    // The reply count comes from the nested pageMeta object of the message,
                    // alongside the url passed to the panel.
                    int count = event.params.optJSONObject("pageMeta").optInt("replyCount");
                    // Opens the reply panel into the video container; its lifecycle callbacks keep
                    // commentFragment in step with what is on screen.
                    CommentFragment.newInstance(getHostContext(), newsParams.item, newsParams.category, url, count)
                            .setDismissible(true)
                            .setLifecycleListener(new BaseFragment.LifecycleListener() {
                                @Override
                                public void onShow(BaseFragment mvpFragmentBase) {
                                    // Keeping the shown fragment lets canBackPress close it
                                    // instead of leaving the screen.
                                    if (mvpFragmentBase instanceof CommentFragment) {
                                        commentFragment = (CommentFragment) mvpFragmentBase;
                                    }
                                    // The host's a() gets false on show and true on hide, the same
                                    // pair of calls made on entering and leaving full screen.
                                    if (getHostActivity() instanceof DPNewsDetailActivity) {
                                        ((DPNewsDetailActivity) getHostActivity()).a(false);
                                    }
                                }

                                @Override
                                public void onHide(BaseFragment fragmentBase) {
                                    if (fragmentBase instanceof CommentFragment && commentFragment != null) {
                                        commentFragment = null;
                                    }
                                    if (getHostActivity() instanceof DPNewsDetailActivity) {
                                        ((DPNewsDetailActivity) getHostActivity()).a(true);
                                    }
                                }
                            })
                            .show(getSupportFragmentManager(), getAppFragmentManager(), R.id.ttdp_detail_video_container);
                }
            } else if ("refreshWebviewHeight".equals(method)) {
                // The page asks for this after its content height changes; o() on the scroller is
                // the same call made after each load state change.
                scrollerLayout.o();
            }
        }

        @Override
        public void onEvent(String method, JsMessage event) {

        }
    };

    /**
     * Tracks the comment page load and drives statusView, always finishing with o() on the
     * scroller once a state is decided.
     */
    private PageLoadListener webClientListener = new PageLoadListener() {
        @Override
        public void onProgressChanged(int newProgress) {
            super.onProgressChanged(newProgress);
            // Above 90 percent progress the same e() call as on page finish is made early, unless
            // an error has been recorded.
            if (newProgress > 90) {
                if (!loadFailed) {
                    if (statusView != null) {
                        statusView.e();
                        scrollerLayout.o();
                    }
                }
            }
        }

        @Override
        public void onReceivedError(String url, int code, String desc) {
            super.onReceivedError(url, code, desc);
            Logger2.warn("DPNewsDetailVideoFrag", "comment load error: " + code + ", " + desc);
            // Errors for subresources or other URLs are ignored; only a failure of
            // newsParams.getUrl() itself switches to the error state.
            if (url == null || !url.equals(newsParams.getUrl())) {
                return;
            }
            loadFailed = true;
            if (statusView != null) {
                statusView.d();
            }
            scrollerLayout.o();
        }

        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);
            // A finished page does not call e() after a recorded error, so d() stays in effect
            // until retry.
            if (!loadFailed && statusView != null) {
                statusView.e();
            }
            scrollerLayout.o();
        }
    };

    @Override
    public void initView(View root) {
        closeImage = (ImageView) findView(R.id.ttdp_detail_video_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitVideo();
            }
        });
        scrollerLayout = (DPScrollerLayout) findView(R.id.ttdp_detail_video_scroller_layout);

        // The status view sits over the comment web view; b() is called on it before the first
        // load and again on each retry.
        statusView = (DPNewsStatusView) findView(R.id.ttdp_detail_video_web_comment_error);
        detailVideoLayout = (DPDetailVideoLayout) findView(R.id.ttdp_detail_video_layout);

        playerView = (DPPlayerView) findView(R.id.ttdp_detail_video_player);
        // initPlayer runs before the remaining views are looked up and ends with playVideo, so
        // playback starts during initView; it also reads the title from newsParams.
        initPlayer();

        titleView = (TextView) findView(R.id.ttdp_detail_video_title);
        webView = (DPWebView) findView(R.id.ttdp_detail_video_web_comment);
        avatarImage = (DPCircleImage) findView(R.id.ttdp_detail_video_avatar);
        nameView = (TextView) findView(R.id.ttdp_detail_video_name);
        publishTimeView = (TextView) findView(R.id.ttdp_detail_video_ptime);
        ad1Container = (FrameLayout) findView(R.id.ttdp_detail_video_ad1);
        ad2Container = (FrameLayout) findView(R.id.ttdp_detail_video_ad2);

        adBackImage = (ImageView) findView(R.id.ttdp_detail_video_ad_back);
        adLogoImage = (ImageView) findView(R.id.ttdp_detail_video_ad_logo);
        adTitleView = (TextView) findView(R.id.ttdp_detail_video_ad_title);
        adCloseButton = (TextView) findView(R.id.ttdp_detail_video_ad_close_btn);
        adButtonText = (TextView) findView(R.id.ttdp_news_full_ad_button_text);
        adLayout = (FrameLayout) findView(R.id.ttdp_detail_video_ad_layout);

        relatedView = (DPNewsRelatedView) findView(R.id.ttdp_detail_video_related_view);
        lookMoreView = (TextView) findView(R.id.ttdp_detail_video_look_more);
        // Passes -1 as the max count and hides the button for good; onRelatedLoaded decides
        // whether it shows at all.
        lookMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relatedView != null) {
                    relatedView.setMaxShow(-1);
                }
                lookMoreView.setVisibility(View.GONE);
            }
        });
        // The initial cap comes from ThemeConfig, so "look more" is only offered when d() reports
        // more items than that.
        relatedView.setMaxShow(ThemeConfig.getInstance().getRelatedMaxShow());
        // getCategory hands out the related ad code id, the same id used for relatedAdRequest in
        // initAds.
        relatedView.setListener(new RelatedAdapter.Listener() {
            @Override
            public String getCategory() {
                return newsParams.params.mRelatedAdCodeId;
            }

            @Override
            public DetailParams getParams() {
                return newsParams;
            }

            @Override
            public long getGroupId() {
                return newsParams.item.getGroupId();
            }

            // Opening another detail from the related list finishes this host activity.
            @Override
            public void onDetailOpened() {
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                relatedView.a(position);
            }
        });

        statusView.b();
        // Does nothing offline. Online it clears loadFailed before reloading so later progress and
        // finish callbacks can call e() again, and retries both ad slots, which skip binding if
        // already drawn.
        statusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean available = AppUtil.isNetworkAvailable(getHostContext());
                if (!available) {
                    return;
                }

                loadFailed = false;
                statusView.b();
                if (webView != null) {
                    webView.loadUrl(newsParams.getUrl());
                }
                showFirstAd();
                showSecondAd();
            }
        });

        // Tapping the title copies the source text to the clipboard and shows a toast; it does
        // nothing when newsParams or its source is empty.
        titleView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick() {
                super.onSafeClick();
                if (newsParams == null) {
                    return;
                }
                String source = newsParams.getSource();
                if (TextUtils.isEmpty(source)) {
                    return;
                }

                StringUtils.copyText(getHostContext(), source);
                ToastUtils.show(getHostContext(), getResources().getString(R.string.ttdp_str_copy_success));
            }
        });

        titleView.setText(newsParams.getTitle());
        publishTimeView.setText(newsParams.getFormattedTime());
        nameView.setText(newsParams.getAuthorName());
        // The avatar is decoded as RGB_565 and center-cropped into the circular image.
        ImageLoader.with(getHostContext()).load(newsParams.getAuthorAvatar())
                .config(Bitmap.Config.RGB_565)
                .build()
                .centerCrop()
                .into(avatarImage);
        initWebView();
        // The page loads only after initWebView has attached the clients, so its first progress
        // and errors reach webClientListener.
        webView.loadUrl(newsParams.getUrl());

        // The first slot starts hidden and showFirstAd shows it only in ad mode; both slots try
        // the cache now, since loads started in onCreate may already be done.
        ad1Container.setVisibility(View.GONE);
        showFirstAd();
        showSecondAd();
    }

    /**
     * Builds, registers and loads three requests in order: first slot, second slot, related list,
     * each built only when newsParams and its params exist. The second and related requests pass a
     * width of the screen width in dp minus 8: when pxToDp yields 360, 352 is sent.
     */
    private void initAds() {
        if (newsParams != null && newsParams.params !=null) {
            firstAdCodeId = newsParams.params.mVideoFirstAdCodeId;
            // The first request carries no width, unlike the other two.
            firstAdRequest = new AdRequest(firstAdCodeId, newsParams.category, newsParams.params.hashCode());
        }
        AdManager.getInstance().register(3, firstAdRequest,
                newsParams != null && newsParams.params != null ? newsParams.params.mAdListener : null);
        AdManager.getInstance().load(firstAdRequest, 0);

        if (newsParams != null && newsParams.params !=null) {
            secondAdCodeId = newsParams.params.mVideoSecondAdCodeId;
            secondAdRequest = new AdRequest(secondAdCodeId, ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext())) - 8, 0,
                    newsParams.category, newsParams.params.hashCode());
        }
        AdManager.getInstance().register(2, secondAdRequest,
                newsParams != null && newsParams.params != null ? newsParams.params.mAdListener : null);
        AdManager.getInstance().load(secondAdRequest, 0);

        if (newsParams != null && newsParams.params !=null) {
            relatedAdRequest = new AdRequest(newsParams.params.mRelatedAdCodeId, ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext())) - 8, 0,
                    newsParams.category, newsParams.params.hashCode());
        }
        AdManager.getInstance().register(2, relatedAdRequest,
                newsParams != null && newsParams.params != null ? newsParams.params.mAdListener : null);
        AdManager.getInstance().load(relatedAdRequest, 0);
    }

    /**
     * Called on each full-screen change: the ad title shows only in full screen, and the bound ad
     * view is put back into adLayout.
     */
    private void refreshAdView() {
        AdItem nativeAd = firstAdInfo;
        if (fullScreen && nativeAd != null) {
            adTitleView.setText(StringUtils.truncate(nativeAd.getTitle(), 40));
        } else {
            adTitleView.setText("");
        }

        if (adShown && firstAdInfo != null) {
            View adView = firstAdInfo.getAdView();
            if (adView != null) {
                // removeAllViews runs before the parent check, so a view already inside adLayout
                // is detached and re-added, while a view held by another parent stays where it is.
                adLayout.removeAllViews();
                if (adView.getParent() == null) {
                    adLayout.addView(adView);
                }
            }
        }
    }

    /**
     * Visibility is updated on every call, even after binding, so the player callbacks use it to
     * toggle the slot with inAdMode. Binding happens once, from firstAdInfo or else the AdManager
     * cache; with neither it returns and waits for an AdLoadedEvent.
     */
    private void showFirstAd() {
        if (ad1Container == null) return;
        if (inAdMode) {
            if (adShown) {
                ad1Container.setVisibility(View.VISIBLE);
                // While the ad covers the player the close icon is hidden; the ad's own close
                // button brings it back.
                closeImage.setVisibility(View.GONE);
            }
        } else {
            ad1Container.setVisibility(View.GONE);
        }

        if (adShown) {
            return;
        }

        AdItem adInfo = firstAdInfo;
        if (adInfo == null) {
            adInfo = AdManager.getInstance().getCachedAd(firstAdRequest);
            if (adInfo == null) {
                return;
            }
        }
        firstAdInfo = adInfo;

        // Latched before binding, so every later call only adjusts visibility.
        adShown = true;
        bindAdView(adInfo);
        // Forces the container's first child to wrap content and center.
        centerAdView(ad1Container);

        // An ad found late, while already in ad mode, is shown at once instead of on the next
        // callback.
        if (inAdMode && adShown) {
            ad1Container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the second slot once, from secondAdInfo or else the cache; with neither it returns and
     * waits for an AdLoadedEvent.
     */
    private void showSecondAd() {
        if (adRendered || ad2Container == null) {
            return;
        }

        AdItem adInfo = secondAdInfo;
        if (adInfo == null) {
            adInfo = AdManager.getInstance().getCachedAd(secondAdRequest);
            if (adInfo == null) {
                return;
            }
        }
        secondAdInfo = adInfo;
        
        adRendered = true;
        View adView = adInfo.getAdView();
        if (adView != null) {
            ad2Container.removeAllViews();
            ad2Container.addView(adView);
        }
        centerAdView(ad2Container);
        // Any dislike choice hides the whole second slot; cancel keeps it.
        adInfo.setDislikeCallback(getHostActivity(), new DislikeListener() {
            @Override
            public void onSelected(int position, String value) {
                ad2Container.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Back is consumed in order: leave full screen by sending event 5001 to the player, else close
     * an open reply panel; only otherwise is finished set and back allowed.
     */
    @Override
    public boolean canBackPress() {
        if (fullScreen && playerView != null) {
            playerView.d(PlayerEvent.create(5001));
            return false;
        }

        if (commentFragment != null) {
            commentFragment.close();
            return false;
        }

        finished = true;
        return true;
    }

    /**
     * finished is set even when only leaving full screen, so later -42 size signals report no
     * pause until onStart clears it.
     */
    private void exitVideo() {
        finished = true;
        if (fullScreen && playerView != null) {
            playerView.d(PlayerEvent.create(5001));
        } else if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    private void initWebView() {
        // Hardware acceleration and zoom are both turned off for the comment web view before the
        // clients are attached.
        WebViewConfigurator.create(getHostActivity()).setHardwareAccelerated(false).setZoomEnabled(false).configure(webView);
        webView.setWebViewClient(new PageWebViewClient(webClientListener));
        webView.setWebChromeClient(new PageWebChromeClient(webClientListener));
        // The bridge routes page calls into jsEventListener and is released in onStop.
        jsBridge = JsBridge.create(webView).addHandler(jsEventListener);

    }

    private void initPlayer() {
        if (playerView == null) {
            return;
        }

        playerView.setVideoListener(playerListener);
        playerView.setLooping(false);
        playerView.setLayerListener(new PlayInfoListener() {
            @Override
            public void onPlayInfo(PlayerEvent event) {
                // Type 31 sets fullScreen, calls b(true) on the layout, hides the close icon,
                // refreshes the ad and calls the host's a(false); type 32 reverses each step but
                // keeps the close icon hidden in ad mode.
                if (event.getType() == 31) {
                    fullScreen = true;
                    detailVideoLayout.b(true);
                    closeImage.setVisibility(View.GONE);
                    refreshAdView();

                    if (getHostActivity() instanceof DPNewsDetailActivity) {
                        ((DPNewsDetailActivity) getHostActivity()).a(false);
                    }
                } else if (event.getType() == 32) {
                    fullScreen = false;
                    detailVideoLayout.b(false);
                    if (!inAdMode) {
                        closeImage.setVisibility(View.VISIBLE);
                    }
                    refreshAdView();

                    if (getHostActivity() instanceof DPNewsDetailActivity) {
                        ((DPNewsDetailActivity) getHostActivity()).a(true);
                    }
                }
            }
        });
        // Layers are added with c() in this order: gesture, title, bottom, bottom progress, error.
        playerView.c(new GestureLayer(getHostContext()));

        FullScreenTitleLayer titleLayer = new FullScreenTitleLayer(getHostContext());
        titleLayer.setTitle(newsParams.getTitle());
        playerView.c(titleLayer);

        playerView.c(new BottomLayer(getHostContext()));
        playerView.c(new BottomProgressLayer(getHostContext()));

        ErrorLayer errorLayer = new ErrorLayer(getHostContext());
        playerView.c(errorLayer);
        // Retry plays again only when the network is available, otherwise it shows the no-network
        // tip.
        errorLayer.setOnClickRetry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context appContext = AdContext.getContext();
                if (!AppUtil.isNetworkAvailable(appContext)) {
                    ToastUtils.show(appContext, appContext.getString(R.string.ttdp_str_no_network_tip));
                    return;
                }

                playVideo();
            }
        });

        errorLayer.setOnClickRePlay(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay calls b() on the player before playVideo sets the URL again.
                playerView.b();
                playVideo();
            }
        });

        playVideo();
    }

    @Override
    public MvpContract.Presenter createPresenter() {
        return createRelatedPresenter();
    }

    /**
     * Binds newsParams into the presenter, so withNewsParams must have run before createPresenter.
     */
    public NewsRelatedPresenter createRelatedPresenter() {
        NewsRelatedPresenter presenter = new NewsRelatedPresenter();
        presenter.bindParams(newsParams);
        return presenter;
    }

    /**
     * The list can arrive after the screen is gone, so it is dropped unless the fragment is added
     * and the host is alive and not finishing.
     */
    @Override
    public void onRelatedLoaded(List items) {
        if (isAdded() && getHostActivity()!= null && !getHostActivity().isFinishing()) {
            relatedView.c(items);
            lookMoreView.setVisibility(relatedView.d() ? View.VISIBLE : View.GONE);
            scrollerLayout.o();
        }
    }

    /**
     * Resets the retry counter and finished flag, then builds the reporter; a Throwable here, such
     * as from a null newsParams, is logged and leaves statsHelper null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        counter = 0;
        finished = false;

        try {
            statsHelper = new DetailEventReporter(newsParams.category,
                    newsParams.item, newsParams.fromRelated, newsParams.fromGroupId);
        } catch (Throwable e) {
            Logger2.warn("DPNewsDetailVideoFrag", "detail log error: category or feed");
        }

        // reportGoDetail decides whether the enter event goes out; the listener then gets
        // group_id, category_name and enter_from.
        if (statsHelper != null && statsHelper.reportGoDetail()) {
            if (newsParams != null && newsParams.params != null && newsParams.params.mListener != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("group_id", newsParams.item.getGroupId());
                data.put("category_name", newsParams.category);
                data.put("enter_from", statsHelper.getEnterFrom());

                newsParams.params.mListener.onDPNewsDetailEnter(data);
            }
        }

        // Subscribing before initAds starts the loads means a load that completes early still
        // reaches commentListener.
        EventCenter.getInstance().register(commentListener);
        initAds();
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // The current type is passed as both old and new, so the no-wifi tip shows at start when
        // that type is neither 0 nor 1.
        int networkType = AppUtil.getNetworkType(getHostContext());
        networkListener.onNetworkChanged(networkType, networkType);

        // The related list is requested 100 ms later through a Handler on the calling thread's
        // looper; the answer returns through onRelatedLoaded.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ((NewsRelatedPresenter) presenter).loadRelated();
                    }
                }, 100);
    }

    @Override
    public Object getLayout() {
        return R.layout.ttdp_frag_detail_video;
    }

    /**
     * Sent on playback completion, gated by statsHelper.reportVideoPlay(); nothing goes out when
     * statsHelper is null.
     */
    private void reportVideoPlay() {
        if (statsHelper != null && statsHelper.reportVideoPlay()) {
            if (newsParams != null && newsParams.params != null && newsParams.params.mListener != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("group_id", newsParams.item.getGroupId());
                data.put("category_name", newsParams.category);
                data.put("enter_from", statsHelper.getEnterFrom());

                newsParams.params.mListener.onDPVideoPlay(data);
            }
        }
    }

    /**
     * Unlike the play and over reports, the listener is called even when statsHelper is null, with
     * an empty enter_from; duration is the player's current position, or 0 without a player.
     */
    private void reportVideoPause() {
        String enterFrom = "";
        if (statsHelper != null) {
            statsHelper.reportShortVideoPause();
            enterFrom = statsHelper.getEnterFrom();
        }
        if (newsParams != null && newsParams.params != null
                && newsParams.params.mListener != null && newsParams.item != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("group_id", newsParams.item.getGroupId());
            data.put("category_name", newsParams.category);
            data.put("enter_from", enterFrom);
            data.put("duration", playerView != null ? playerView.getCurrentPosition() : 0L);

            newsParams.params.mListener.onDPVideoPause(data);
        }
    }

    /**
     * Only reports a continue to the listener (the detail log has no continue event). The player
     * itself is not touched here.
     */
    private void resumeVideo() {
        String enterFrom = "";
        if (statsHelper != null) {
            enterFrom = statsHelper.getEnterFrom();
        }
        if (newsParams != null && newsParams.params != null
                && newsParams.params.mListener != null && newsParams.item != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("group_id", newsParams.item.getGroupId());
            data.put("category_name", newsParams.category);
            data.put("enter_from", enterFrom);

            newsParams.params.mListener.onDPVideoContinue(data);
        }
    }

    /**
     * Asks the API for the video under the method name hotsoon_video_detail_draw and, on success,
     * swaps in the returned media source and plays again.
     */
    private void fetchVideoDetailData() {
        if (newsParams == null || newsParams.item == null || newsParams.item.getVideoId() == null) {
            return;
        }

        String method = "hotsoon_video_detail_draw";
        ApiClient.getInstance().fetchRelated(method, newsParams.item.getVideoId(), new Callback2<RelatedResponse>() {
            @Override
            public void onSuccess(RelatedResponse response) {
                // Skips only when the host is finishing; a null host still proceeds.
                if (getHostActivity() != null && getHostActivity().isFinishing()) {
                    return;
                }

                try {
                    MediaSource source = response.getMediaSource();
                    if (source == null || source.getId() == null || source.getJson() == null) {
                        return;
                    }

                    // The new source is taken when the item has none, has an empty id, or has the
                    // same id; a source with a different id is ignored, so another video is never
                    // substituted.
                    if (newsParams.item.getMediaSource() == null
                            || TextUtils.isEmpty(newsParams.item.getMediaSource().getId())
                            || source.getId().equals(newsParams.item.getMediaSource().getId())) {
                        newsParams.item.setMediaSource(source);
                        playVideo();
                    }
                } catch (Throwable e) {
                }
            }

            // Failures are ignored, so after the single refetch the player is left as it is.
            @Override
            public void onFailure(int statusCode, String message, RelatedResponse response) {
            }
        });
    }

    /**
     * Prefers getVideoInfo and falls back to getImageInfo, then calls f(); used by initPlayer,
     * both error-layer buttons and the refetch.
     */
    private void playVideo() {
        if (newsParams.getVideoInfo() != null) {
            playerView.setUrl(newsParams.getVideoInfo());
        } else {
            playerView.setUrl(newsParams.getImageInfo());
        }

        playerView.f();
    }

    /**
     * An empty container, where getChildAt(0) is null, or params that are not FrameLayout params
     * throw inside the try and are ignored.
     */
    private void centerAdView(FrameLayout parent) {
        if (parent == null) {
            return;
        }

        try {
            View adView = parent.getChildAt(0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            adView.setLayoutParams(params);
        } catch (Throwable e) {
            // no action
        }
    }

    private void reportWatchProgress(boolean visuable) {
        // Without a player both durations are 0, which takes the zero-duration branches below.
        long totalDuration = playerView != null ? playerView.getDuration() : 0;
        long watchedDuration = playerView != null ? playerView.getWatchedDuration() : 0;

        long watchedForReport = watchedDuration;
        if (totalDuration == 0) {
            watchedForReport = 0;
        }

        // Example: duration 200000 and watched 50000 give 0.25, so percentInt is 25; watched time
        // past the duration is capped at 100, and zero duration gives 0 for both percent and the
        // reported duration.
        float percent = totalDuration == 0 ? 0 : watchedDuration / (float) totalDuration;
        int percentInt = Math.min(Float.valueOf(percent * 100).intValue(), 100);
        // visuable is true only from onStop, which adds the onDPNewsOtherB report; the error path
        // passes false.
        if (visuable) {
            if (newsParams != null && newsParams.params != null && newsParams.params.mListener != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("group_id", newsParams.item.getGroupId());
                data.put("percent", percentInt);
                data.put("category_name", newsParams.category);
                data.put("enter_from", statsHelper != null ? statsHelper.getEnterFrom() : "");

                newsParams.params.mListener.onDPNewsOtherB(data);
            }
        }

        // reportVideoOver gets the raw durations and decides whether onDPVideoOver is sent.
        if (statsHelper != null && statsHelper.reportVideoOver(totalDuration, watchedDuration)) {
            if (newsParams != null && newsParams.params != null && newsParams.params.mListener != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("group_id", newsParams.item.getGroupId());
                data.put("category_name", newsParams.category);
                data.put("enter_from", statsHelper.getEnterFrom());
                data.put("percent", percentInt);
                data.put("duration", watchedForReport);

                newsParams.params.mListener.onDPVideoOver(data);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // DPGlobalReceiver.c is called with the listener here, and b with it in onResume.
        DPGlobalReceiver.c(networkListener);
        // Closes the open watch period: resumed at 1000 ms and paused at 6000 ms adds 5000 to
        // totalWatchTime.
        if (watchStartTime > 0) {
            totalWatchTime += System.currentTimeMillis() - watchStartTime;
            watchStartTime = 0;
        }

        // Records whether h() was true before g() is called, so onResume knows whether to call f()
        // again.
        if (playerView != null && playerView.h()) {
            wasPlaying = true;
            playerView.g();
        } else {
            wasPlaying = false;
        }

        // The decor's system UI flags are saved so onResume can put them back; any failure, such
        // as a null host, leaves -1.
        try {
            savedUiVisibility = getHostActivity().getWindow().getDecorView().getSystemUiVisibility();
        } catch (Throwable e) {
            savedUiVisibility = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DPGlobalReceiver.b(networkListener);

        // A period still open without a pause in between is added before a new one starts, so no
        // time is lost or counted twice.
        if (watchStartTime > 0) {
            totalWatchTime += System.currentTimeMillis() - watchStartTime;
        }
        watchStartTime = System.currentTimeMillis();

        // Playback is resumed only if wasPlaying was set and the first ad is not covering the
        // player.
        if (playerView != null && !inAdMode && wasPlaying) {
            playerView.f();
        }

        if (savedUiVisibility > -1) {
            try {
                getHostActivity().getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            } catch (Throwable e) {
                //继续执行
            }
        }
    }

    /**
     * Closes the watch period, sends progress, stay and exit reports, then tears down the
     * listener, bridge, web view and ads. webView becomes null, so the retry button skips
     * reloading afterwards.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (watchStartTime > 0) {
            totalWatchTime += System.currentTimeMillis() - watchStartTime;
            watchStartTime = 0;
        }

        reportWatchProgress(true);
        if (statsHelper != null) {
            // reportStayPage receives the summed milliseconds and gates the exit event.
            if (statsHelper.reportStayPage(totalWatchTime)) {
                if (newsParams != null && newsParams.params != null && newsParams.params.mListener != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("group_id", newsParams.item.getGroupId());
                    data.put("category_name", newsParams.category);
                    data.put("enter_from", statsHelper.getEnterFrom());

                    newsParams.params.mListener.onDPNewsDetailExit(data);
                }
            }
        }

        EventCenter.getInstance().unregister(commentListener);

        if (jsBridge != null) {
            jsBridge.release();
        }

        WebViewRecycler.releaseWebView(getHostContext(), webView);
        WebViewRecycler.destroyWebView(webView);
        webView = null;

        // The first ad reference is only dropped, while the second ad is destroyed.
        firstAdInfo = null;
        if (secondAdInfo != null) {
            secondAdInfo.destroy();
            secondAdInfo = null;
        }
        commentFragment = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears finished so a screen that comes back after back handling reports pauses again.
        finished = false;
        DPGlobalReceiver.c(networkListener);
    }

    /**
     * Fills the first slot's close icon, title, button text and logo from the ad, attaches its
     * view, then wires its listeners.
     */
    private void bindAdView(AdItem nativeAd) {
        if (nativeAd == null) {
            return;
        }

        Drawable img = getResources().getDrawable(R.drawable.ttdp_close);
        // setCompoundDrawables uses the drawable's own bounds, so they are set first: from -6 dp
        // to 8 dp across, 14 dp wide, and 14 dp tall.
        img.setBounds(-ViewUtils.dpToPx(6.0F), 0, ViewUtils.dpToPx(8.0F), ViewUtils.dpToPx(14.0F));
        adCloseButton.setCompoundDrawables(null, null, img, null);

        // The title is filled only in full screen; refreshAdView keeps it in step on later
        // changes.
        if (fullScreen) {
            adTitleView.setText(StringUtils.truncate(nativeAd.getTitle(), 40));
        }
        adButtonText.setText(nativeAd.getButtonText());
        adLogoImage.setImageBitmap(nativeAd.getAdLogo());

        View adView = nativeAd.getAdView();
        // Only an unattached ad view is added here; refreshAdView handles re-adding later.
        if (adView != null && adView.getParent() == null) {
            adLayout.removeAllViews();
            adLayout.addView(adView);
        }
        bindAdListeners(nativeAd);
    }

    /**
     * Every report below carries firstAdCodeId and firstAdRequest, since this binds only the first
     * slot's ad; each goes to the host's ad listener when present and to AdReporter in every case.
     */
    private void bindAdListeners(AdItem nativeAd) {
        if (nativeAd == null) {
            return;
        }

        try {
            adCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the ad hides only the slot; the close icon returns unless the player
                    // is in full screen.
                    ad1Container.setVisibility(View.GONE);
                    closeImage.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
                }
            });

            adBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitVideo();
                }
            });

            // adLayout is the click area and adButtonText the creative button; both kinds of click
            // are reported as onDPAdClicked.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adLayout);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(adButtonText);
            nativeAd.registerViewForInteraction(adLayout, clickViews, creativeViews, new NativeAdListener() {
                @Override
                public void onAdShow(AdItem nativeAd) {
                    if (newsParams != null && newsParams.params != null && newsParams.params.mAdListener != null) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("ad_id", firstAdCodeId);
                        if (nativeAd != null) {
                            data.put("request_id", nativeAd.getRequestId());
                        }
                        newsParams.params.mAdListener.onDPAdShow(data);
                    }
                    // The show report goes to AdReporter even when no host ad listener is set.
                    AdReporter.getInstance().reportShow(firstAdRequest);
                }

                @Override
                public void onAdClicked(View view, AdItem nativeAd) {
                    if (newsParams != null && newsParams.params != null && newsParams.params.mAdListener != null) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("ad_id", firstAdCodeId);
                        if (nativeAd != null) {
                            data.put("request_id", nativeAd.getRequestId());
                        }
                        newsParams.params.mAdListener.onDPAdClicked(data);
                    }
                    AdReporter.getInstance().reportClick(firstAdRequest);
                }

                @Override
                public void onAdCreativeClick(View view, AdItem nativeAd) {
                    if (newsParams != null && newsParams.params != null && newsParams.params.mAdListener != null) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("ad_id", firstAdCodeId);
                        if (nativeAd != null) {
                            data.put("request_id", nativeAd.getRequestId());
                        }
                        newsParams.params.mAdListener.onDPAdClicked(data);
                    }
                    AdReporter.getInstance().reportClick(firstAdRequest);
                }
            });
            // The ad's video events map to play start, pause, complete and continue reports; load,
            // error and progress are ignored.
            nativeAd.setFeedVideoListener(
                    new FeedVideoListener() {
                        @Override
                        public void onVideoLoad(AdItem nativeAd) {

                        }

                        @Override
                        public void onVideoStart(AdItem nativeAd) {
                            if (newsParams != null && newsParams.params != null && newsParams.params.mAdListener != null) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("ad_id", firstAdCodeId);
                                if (nativeAd != null) {
                                    data.put("request_id", nativeAd.getRequestId());
                                }
                                newsParams.params.mAdListener.onDPAdPlayStart(data);
                            }
                            AdReporter.getInstance().reportPlayStart(firstAdRequest);
                        }

                        @Override
                        public void onVideoPaused(AdItem nativeAd) {
                            if (newsParams != null && newsParams.params != null && newsParams.params.mAdListener != null) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("ad_id", firstAdCodeId);
                                if (nativeAd != null) {
                                    data.put("request_id", nativeAd.getRequestId());
                                }
                                newsParams.params.mAdListener.onDPAdPlayPause(data);
                            }
                            AdReporter.getInstance().reportPause(firstAdRequest);
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                        }

                        @Override
                        public void onVideoComplete(AdItem nativeAd) {
                            if (newsParams != null && newsParams.params != null && newsParams.params.mAdListener != null) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("ad_id", firstAdCodeId);
                                if (nativeAd != null) {
                                    data.put("request_id", nativeAd.getRequestId());
                                }
                                newsParams.params.mAdListener.onDPAdPlayComplete(data);
                            }
                            AdReporter.getInstance().reportComplete(firstAdRequest);
                        }

                        @Override
                        public void onVideoContinue(AdItem nativeAd) {
                            if (newsParams != null && newsParams.params != null && newsParams.params.mAdListener != null) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("ad_id", firstAdCodeId);
                                if (nativeAd != null) {
                                    data.put("request_id", nativeAd.getRequestId());
                                }
                                newsParams.params.mAdListener.onDPAdPlayContinue(data);
                            }
                            AdReporter.getInstance().reportContinue(firstAdRequest);
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }
                    }
            );
        } catch (Throwable e) {
            //no action
        }
    }
}
