/*
 * Hosts a vertically paged feed of video items, with a comment panel, a more-actions dialog and
 * report pages on top. initView wires the refresh layout, close button, error view, adapter
 * callbacks and pager. loadData seeds the adapter from supplied items, a cached preloaded video or
 * a presenter refresh, and the presenter hands results back through onLoadResult. Page selection
 * runs playPosition, preloads the neighbour in the swipe direction and asks for more items near
 * the end. The flags resumed, isFirstLoad and reportVisible, plus the commentFragment and
 * reportFragment references, are shared by lifecycle callbacks, adapter callbacks and report
 * listeners to decide when playback starts and when auto-advance is held back.
 */
package com.bravavik.android.draw;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.core.view.DPDrawGuideView;
import com.bytedance.sdk.dp.core.view.DPErrorView;
import com.bytedance.sdk.dp.core.view.VerticalViewPager;
import com.bytedance.sdk.dp.core.view.refresh.DPRefreshLayout;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.bus.EventCenter;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.event.ReportShowEvent;
import com.bravavik.android.event.VideoShowEvent;
import com.bravavik.android.model.MediaSource;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.monitor.ScrollMonitor;
import com.bravavik.android.mvp.BaseFragment;
import com.bravavik.android.mvp.MvpActivityBase;
import com.bravavik.android.mvp.MvpContract;
import com.bravavik.android.net.NetworkListener;
import com.bravavik.android.player2.VideoEngineManager;
import com.bravavik.android.report.DrawReportFragment;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.utils.AppUtil;
import com.bravavik.android.utils.GuideHelper;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.StringUtils;
import com.bravavik.android.utils.ToastUtils;
import com.bravavik.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 单列 Draw Fragment
 */

public class DPDrawFragment extends MvpActivityBase implements DrawContract.DrawView {

    /**
     * Created lazily by the adapter callback a(); once it is non-null it is never rebuilt or
     * reset, so the guide is added to rootView at most once per fragment.
     */
    private DPDrawGuideView guideView;
    /**
     * Copied from VideoListBuilder in setDataParams. Value 2 disables load-more, refresh and
     * network refetch, and feeds items to the adapter directly. Value 3 routes supplied items
     * through presenter.appendFeed. Any other value goes through presenter.buildItems.
     */
    private int sourceType = 0;
    /**
     * Passed on to the adapter in initView and to every comment fragment opened from the feed.
     */
    private int preloadCount;
    private VerticalViewPager pager;
    /**
     * Set as the pager's adapter in initView. Items are read back by position through p(), and its
     * item count drives load-more, the progress bar and the error view.
     */
    private com.bytedance.sdk.dp.proguard.s.e drawAdapter;
    private ImageView closeView;
    private ProgressBar loadingProgress;
    private DPErrorView errorView;
    private DPRefreshLayout refreshLayout;
    private DPWidgetDrawParams drawParams;
    /**
     * Rebuilt each time the adapter's c(View, NewsItem) callback fires. While it is showing,
     * auto-advance is suppressed. onDestroy dismisses it, detaches its listener and nulls it.
     */
    private com.bytedance.sdk.dp.proguard.s.c moreDialog;
    /**
     * Non-null only between the comment fragment's onShow and onHide. It blocks auto-advance and
     * makes back presses stay inside the fragment.
     */
    private DrawCommentFragment commentFragment;
    /**
     * Non-null only while a report opened from the more dialog is showing. It is separate from
     * reportVisible, which tracks reports created by getReportFragment and getReportFragment2.
     */
    private DrawReportFragment reportFragment;
    /**
     * Only consulted for its ad code when drawParams is null, and for its items and source
     * settings in loadData.
     */
    private VideoListBuilder dataParams;

    /**
     * Updated by playPosition once its first-load guard passes. Report data and the adapter's c()
     * callback read this value instead of the pager's current item.
     */
    private int currentPosition;

    /**
     * Every holder that playPosition has selected. onDestroy releases these as well as the current
     * pager children, which reaches holders that may no longer be attached. It is nulled
     * afterwards, hence the null checks.
     */
    private Set<DrawVideoHolder> holders = new HashSet<>();

    /**
     * Clearing resumed makes playPosition skip page 0 while isFirstLoad is still true.
     * pageListener goes to DPGlobalReceiver.c here and to DPGlobalReceiver.b in onFragmentResume.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        resumed = false;
        DPGlobalReceiver.c(pageListener);
        if (drawAdapter != null) drawAdapter.n();
    }

    @Override
    public MvpContract.Presenter createPresenter() {
        return createDrawPresenter();
    }

    /**
     * The ad code comes from drawParams first, then from dataParams, otherwise the empty string.
     * initView and initData resolve it the same way, so presenter, adapter and ad request share
     * one code. drawParams is read once here, so a later setDrawParams does not reach the
     * presenter.
     */
    public DrawPresenter createDrawPresenter() {
        DrawPresenter presenter = new DrawPresenter();
        presenter.setDrawParams(drawParams);
        String code;
        if (drawParams == null) {
            code = dataParams == null ? "" : dataParams.adCodeId;
        } else {
            code = drawParams.mAdCodeId;
        }
        presenter.initAdKey(code);
        return presenter;
    }

    /**
     * draw 自定义参数
     *
     * @param params 参数
     */
    public void setDrawParams(@NonNull DPWidgetDrawParams params) {
        this.drawParams = params;
    }

    /**
     * draw 数据参数
     *
     * @param params 参数
     */
    public void setDataParams(@NonNull VideoListBuilder params) {
        // sourceType and preloadCount are copied as primitives at call time. This has to happen
        // before initView and loadData, which read the copies.
        this.dataParams = params;
        this.sourceType = params.sourceType;
        this.preloadCount = params.preloadCount;
    }

    @Override
    public void initView(View root) {
        // Pull-to-refresh is turned off, so the load listener below is the only route into
        // loadMore from this layout. loadData then enables loading unless sourceType is 2.
        refreshLayout = (DPRefreshLayout) findView(R.id.ttdp_draw_refresh);
        refreshLayout.setIsCanSecondFloor(false);
        // 禁用下拉刷新
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setOnLoadListener(new DPRefreshLayout.i() {
            @Override
            public void a() {
                ((DrawPresenter) presenter).loadMore();
            }
        });

        loadingProgress = (ProgressBar) findView(R.id.ttdp_draw_progress);
        closeView = (ImageView) findView(R.id.ttdp_draw_close);
        // The drawable is set only when the theme says the close icon is not taken from the
        // layout. Otherwise the layout's own image is kept.
        if (!ThemeConfig.getInstance().isCloseIconFromLayout()) {
            Drawable drawable = getResources().getDrawable(R.drawable.ttdp_close);
            closeView.setImageDrawable(drawable);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A host close listener replaces the default finish of the host activity.
                // onDPClose is reported in both cases. Each host callback is wrapped so that a
                // throwing listener is only logged and cannot stop the other step.
                if (drawParams != null && drawParams.mCloseListener != null) {
                    try {
                        drawParams.mCloseListener.onClick(v);
                    } catch (Throwable e) {
                        Logger2.error("DPDrawFragment", "error occurred: IDPDrawListener.mCloseListener.onClick()", e);
                    }
                } else {
                    if (getHostActivity() != null) {
                        getHostActivity().finish();
                    }
                }

                if (drawParams != null && drawParams.mListener != null) {
                    try {
                        drawParams.mListener.onDPClose();
                    } catch (Throwable e) {
                        Logger2.error("DPDrawFragment", "error occurred: IDPDrawListener.onDPClose()", e);
                    }
                }
            }
        });
        // mIsHideClose only matters when drawParams exists. Without params the close button stays
        // visible.
        if (drawParams != null && drawParams.mIsHideClose) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }

        errorView = (DPErrorView) findView(R.id.ttdp_draw_error_view);
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network, only a toast is shown and the error view is left as it is. With
                // network, false is passed to errorView.c before the presenter refreshes.
                if (AppUtil.isNetworkAvailable(AdContext.getContext())) {
                    errorView.c(false);
                    ((DrawPresenter) presenter).refresh();
                } else {
                    ToastUtils.show(getHostActivity(), getResources().getString(R.string.ttdp_str_no_network_tip));
                }
            }
        });

        // The adapter gets the same source type, preload count, ad code and params as the
        // presenter, so both sides agree on how items are built and which ads they belong to.
        drawAdapter = new com.bytedance.sdk.dp.proguard.s.e(getHostContext());
        drawAdapter.i(sourceType);
        drawAdapter.o(preloadCount);
        String code;
        if (drawParams == null) {
            code = dataParams == null ? "" : dataParams.adCodeId;
        } else {
            code = drawParams.mAdCodeId;
        }
        drawAdapter.m(code);
        drawAdapter.j(drawParams);

        drawAdapter.k(new com.bytedance.sdk.dp.proguard.s.e.a_2() {
            @Override
            public void a() {
                // The guide is shown only on page 0, while the fragment is visible, when
                // GuideHelper reports no earlier guide, and unless the params turn it off. Errors
                // while building it are swallowed, so the feed keeps working without a guide.
                if (pager == null || pager.getCurrentItem() != 0) {
                    return;
                }
                if (!isFragmentVisible()) {
                    return;
                }
                if (GuideHelper.getInstance().isGuideShown()) {
                    return;
                }
                if (drawParams != null && !drawParams.mIsShowGuide) {
                    return;
                }
                try {
                    if (guideView == null) {
                        guideView = new DPDrawGuideView(getHostContext());
                        guideView.d(true, (ViewGroup) rootView);
                    }
                } catch (Throwable th) {
                }
            }

            @Override
            public void b(View view, final NewsItem item) {
                // Each request builds a new comment fragment for the item. It is placed into
                // ttdp_draw_comment_frame under one tag, so replace swaps out any earlier panel
                // instead of stacking a second one.
                DrawCommentFragment fragment = DrawCommentFragment.newInstance(isSupportFragment(), item.getGroupId(),
                        item.getItemId(), item.getCommentCount());

                fragment.setFeed(item)
                        .setSourceType(sourceType)
                        .setPreloadCount(preloadCount)
                        .setLifecycleListener(new DrawCommentFragment.LifecycleListener() {
                            @Override
                            public void onShow(BaseFragment fragment) {
                                // The listener keeps commentFragment in step with what is on
                                // screen. That reference is what the auto-advance callback b() and
                                // canBackPress check.
                                if (fragment instanceof DrawCommentFragment) {
                                    commentFragment = (DrawCommentFragment) fragment;
                                }
                            }

                            @Override
                            public void onHide(BaseFragment fragment) {
                                if (fragment instanceof DrawCommentFragment && commentFragment != null) {
                                    commentFragment = null;
                                }
                            }
                        });
                if (isSupportFragment()) {
                    if (supportFragment != null) {
                        supportFragment.getChildFragmentManager().beginTransaction()
                                .replace(R.id.ttdp_draw_comment_frame, fragment.getFragment(), "dp_draw_comment_tag")
                                .commitAllowingStateLoss();
                    }
                } else {
                    if (appFragment != null) {
                        // android.app.Fragment has getChildFragmentManager only from API 17. Older
                        // devices fall back to the fragment's own manager, which still targets the
                        // same container id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            appFragment.getChildFragmentManager().beginTransaction()
                                    .replace(R.id.ttdp_draw_comment_frame, fragment.getFragment2(), "dp_draw_comment_tag")
                                    .commitAllowingStateLoss();
                        } else {
                            appFragment.getFragmentManager().beginTransaction()
                                    .replace(R.id.ttdp_draw_comment_frame, fragment.getFragment2(), "dp_draw_comment_tag")
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            }

            @Override
            public void c(View view, NewsItem item) {
                moreDialog = com.bytedance.sdk.dp.proguard.s.c.b(getHostActivity());
                moreDialog.d(new com.bytedance.sdk.dp.proguard.s.c.d() {
                    @Override
                    public void a() {
                        // This report path records itself in reportFragment and posts
                        // ReportShowEvent with the pager's current item on both show and hide. On
                        // hide, drawAdapter.h() is skipped while reportVisible is true, so a
                        // report from the other path keeps its effect.
                        DrawReportFragment fragment = DrawReportFragment.newInstance(isSupportFragment())
                                .setDrawParams(drawParams)
                                .setLifecycleListener(new DrawReportFragment.LifecycleListener() {
                                    @Override
                                    public void onShow(BaseFragment fragment) {
                                        if (drawAdapter != null) {
                                            drawAdapter.n();
                                        }
                                        if (fragment instanceof DrawReportFragment) {
                                            reportFragment = (DrawReportFragment) fragment;
                                            EventCenter.getInstance().post(ReportShowEvent.obtain()
                                                    .setShow(true).setPosition(pager.getCurrentItem()));
                                        }
                                    }

                                    @Override
                                    public void onHide(BaseFragment fragment) {
                                        if (drawAdapter != null && !reportVisible) {
                                            drawAdapter.h();
                                        }
                                        if (fragment instanceof DrawReportFragment) {
                                            if (reportFragment != null) {
                                                reportFragment = null;
                                            }
                                            EventCenter.getInstance().post(ReportShowEvent.obtain()
                                                    .setShow(false).setPosition(pager.getCurrentItem()));
                                        }
                                    }
                                });
                        if (drawAdapter != null) {
                            // The report carries the item at currentPosition, and only when that
                            // entry is a NewsItem. Ad entries get no report data.
                            Object item = drawAdapter.p(currentPosition);
                            if (item instanceof NewsItem) {
                                fragment.setReportData("hotsoon_video_detail_draw", (NewsItem) item);
                            }
                        }
                        fragment.show(getSupportFragmentManager(), getAppFragmentManager(), R.id.ttdp_draw_report_frame);
                    }

                    @Override
                    public void b() {
                        try {
                            // Copies the current item's share URL to the clipboard and confirms
                            // with a toast. An empty URL or a non-NewsItem page does nothing, and
                            // any error is swallowed silently.
                            Object item = drawAdapter.p(pager.getCurrentItem());
                            if (item instanceof NewsItem) {
                                String originShareUrl = ((NewsItem) item).getShareUrl();
                                if (TextUtils.isEmpty(originShareUrl)) {
                                    return;
                                }
                                StringUtils.copyText(AdContext.getContext(), originShareUrl);
                                Context context = AdContext.getContext();
                                String showTxt = context.getResources().getString(R.string.ttdp_str_copy_success);
                                ToastUtils.show(getHostActivity(), showTxt);
                            }
                        } catch (Throwable e) {
                        }
                    }
                });
                moreDialog.e(item != null);
            }

            @Override
            public int c() {
                return currentPosition;
            }

            @Override
            public void b() {
                // Auto-advance to the next page is skipped while the comment panel, a more-dialog
                // report or the more dialog is showing. Otherwise it happens only when the theme
                // enables it, by calling pager.u(true).
                if (commentFragment != null) {
                    return;
                }
                if (reportFragment != null && reportVisible) {
                    return;
                }
                if (moreDialog != null && moreDialog.isShowing()) {
                    return;
                }
                if (ThemeConfig.getInstance().isAutoPlayNext())
                {
                    if (null != pager) {
                        pager.u(true);
                    }
                }
            }

            @Override
            public void a(MediaSource mediaSource) {
                // Swaps in the updated media source on the first NewsItem whose media source id
                // matches, then stops. Any exception, such as an item without a media source, is
                // swallowed, and the remaining items are left untouched.
                try {
                    if (mediaSource != null && drawAdapter != null) {
                        int count = drawAdapter.getCount();
                        for (int i = 0; i < count; i++) {
                            Object object = drawAdapter.p(i);
                            if (object instanceof NewsItem) {
                                if (mediaSource.getId().equals(((NewsItem) object).getMediaSource().getId())) {
                                    ((NewsItem) object).setMediaSource(mediaSource);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }

        });
        // The observer toggles the loading spinner on each adapter change. It is unregistered in
        // onDestroy.
        drawAdapter.registerDataSetObserver(dataObserver);
        pager = (VerticalViewPager) findView(R.id.ttdp_draw_pager);
        pager.setAdapter(drawAdapter);
        pager.setOffscreenPageLimit(1);
        pager.r(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            // Starting at -1 makes the first selection count as forward. Selecting 0 gives
            // preIndex 1, so the second item is preloaded.
            private int lastPosition = -1;
            private boolean firstScroll = true;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    ScrollMonitor.onIdle(getHostContext());
                } else {
                    ScrollMonitor.onScroll(getHostContext());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first scroll report that arrives at rest is replayed as a selection, so the
                // initial page gets playback, preload and load-more handling even without a real
                // page change. firstScroll then stops any repeat.
                if (firstScroll && positionOffset == 0 && positionOffsetPixels == 0) {
                    onPageSelected(position);
                    firstScroll = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is told the new position before playback starts.
                drawAdapter.q(position);

                playPosition(position);
                // With 10 items, positions 8 and 9 trigger loadMore, and repeated triggers depend
                // on the presenter. Sources of type 2 never page further.
                if (position >= drawAdapter.getCount() - 2 && sourceType != 2) {
                    ((DrawPresenter) presenter).loadMore();
                }

                // Moving from 3 to 4 preloads 5, and moving from 4 to 3 preloads 2. Reselecting
                // the same position preloads nothing. The bounds check drops -1 and positions past
                // the end.
                int preIndex = -1;
                if (position > lastPosition) {
                    preIndex = position + 1;
                } else if (position < lastPosition) {
                    preIndex = position - 1;
                }
                if (preIndex > -1 && preIndex < drawAdapter.getCount()) {
                    Object object = drawAdapter.p(preIndex);
                    if (object instanceof NewsItem) {
                        // 按滑动方向预加载相邻的视频
                        VideoEngineManager.addTask((NewsItem) object, 819200L);
                    }
                }
                lastPosition = position;

                // Each page change is reported to the host listener, with failures only logged.
                if (drawParams != null && drawParams.mListener != null) {
                    try {
                        drawParams.mListener.onDPPageChange(position);
                    } catch (Throwable e) {
                        Logger2.error("DPDrawFragment", "error occurred: IDPDrawListener.onDPPageChange()", e);
                    }
                }
            }

        });
    }

    /**
     * Registers and starts an ad load for this page. The width is the screen width in dp, and the
     * maximum height comes from drawParams.mAdOffset. The request key is drawParams.hashCode(),
     * which destroy later uses to remove the registration. Without drawParams, the offset and key
     * are 0 and no ad listener is attached.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String code = "";
        if (drawParams == null) {
            code = dataParams == null ? "" : dataParams.adCodeId;
        } else {
            code = drawParams.mAdCodeId;
        }
        int offset = 0;
        int hashcode = 0;
        if (drawParams != null) {
            offset = drawParams.mAdOffset;
            hashcode = drawParams.hashCode();
        }
        AdRequest request = new AdRequest(code,
                ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext())),
                DrawVideoAdHolder.computeMaxHeight(offset),
                "hotsoon_video_detail_draw",
                hashcode);

        AdManager.getInstance().register(1, request, drawParams == null ? null : drawParams.mAdListener);

        AdManager.getInstance().load(request, 0);
    }

    /**
     * Supplied items take priority. Type 3 appends them through the presenter, type 2 hands the
     * raw list to the adapter, and other types build items first. Without items, a type other than
     * 2 starts from one cached preloaded video if one exists, and otherwise refreshes.
     */
    @Override
    public void loadData() {
        super.loadData();
        refreshLayout.setLoadEnable(sourceType != 2);
        if (dataParams != null && dataParams.hasItems()) {
            if (sourceType == 3) {
                ((DrawPresenter) presenter).appendFeed(dataParams.items);
            } else if (sourceType == 2) {
                drawAdapter.d((List) (dataParams.items));
            } else {
                List data = ((DrawPresenter) presenter).buildItems(dataParams.items);
                drawAdapter.d(data);
            }
        } else if (sourceType != 2) {
            NewsItem first = VideoPreloader.getInstance().takeCachedVideo();
            if (first != null) {
                List<NewsItem> list = new ArrayList<>();
                list.add(first);
                ((DrawPresenter) presenter).onFeedLoaded(list);
            } else {
                ((DrawPresenter) this.presenter).refresh();
            }
        }
        // Passing the same type as old and new runs the offline error and non-wifi toast logic
        // once. Because oldType equals netType, the refetch branch in pageListener cannot fire
        // from this call.
        int netType = AppUtil.getNetworkType(getHostContext());
        pageListener.onNetworkChanged(netType, netType);
    }

    @Override
    public Object getLayout() {
        return R.layout.ttdp_frag_draw;
    }

    /**
     * Ignored while the host is finishing, and always for source type 2, whose items are fixed.
     */
    @Override
    public void refresh() {
        if ((getHostActivity() == null || getHostActivity().isFinishing()) || sourceType == 2) {
            return;
        }
        ((DrawPresenter) presenter).refresh();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumed = true;

        // Registers pageListener with DPGlobalReceiver.b, matching DPGlobalReceiver.c in
        // onFragmentPause and onDestroy.
        DPGlobalReceiver.b(pageListener);

        // On the first resume, page 0 is played here, because playPosition refused it before
        // resumed was set. On later resumes, drawAdapter.h() runs only when no report from either
        // path is open.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (pager != null && pager.getCurrentItem() == 0) {
                playPosition(0);
            }
        } else {
            if (drawAdapter != null && reportFragment == null && !reportVisible) {
                drawAdapter.h();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Playback on page 0 is deferred until the first resume while isFirstLoad holds. The matching
     * holder is found by object identity between its feed and the adapter item, among the pager's
     * current children only. If no child matches yet, isFirstLoad stays true, but VideoShowEvent
     * is still sent for any NewsItem.
     */
    private void playPosition(int position) {
        if (position == 0 && !resumed && isFirstLoad) {
            return;
        }
        currentPosition = position;
        int childCount = pager.getChildCount();
        Object object = drawAdapter.p(position);
        if (object instanceof NewsItem) {
            NewsItem model = (NewsItem) object;
            for (int i = 0; i < childCount; i++) {
                View view = pager.getChildAt(i);
                if (view.getTag() instanceof DrawVideoHolder) {
                    DrawVideoHolder holder = (DrawVideoHolder) view.getTag();
                    if (holder.getFeed() == model) {
                        holder.onSelected();
                        isFirstLoad = false;
                        if (drawAdapter != null) {
                            drawAdapter.l(holder);
                        }
                        if (holders != null) {
                            holders.add(holder);
                        }
                        break;
                    }
                }
            }
            VideoShowEvent.obtain()
                    .setFeed(model)
                    .send();
        }
    }

    @Override
    public boolean canBackPress() {
        // Open child pages get the first chance to handle back. While either commentFragment or
        // reportFragment is set, back is never passed to the host, even when the child declines to
        // handle it.
        if (reportFragment != null && reportFragment.handleBackPress()) {
            return false;
        }
        if (commentFragment != null && commentFragment.handleBackPress()) {
            return false;
        }
        return commentFragment == null && reportFragment == null;
    }

    /**
     * Removes the ad registration keyed by the same drawParams.hashCode() that initData used.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (drawParams != null) {
            AdManager.getInstance().remove(drawParams.hashCode());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases players in the attached pages, video and ad alike, and then every holder ever
        // selected. An error on one child is swallowed, so the loop still reaches the rest.
        if (pager != null) {
            int childCount = pager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                try {
                    View view = pager.getChildAt(i);
                    if (view != null && view.getTag() instanceof DrawVideoHolder) {
                        ((DrawVideoHolder) view.getTag()).release();
                    } else if (view != null && view.getTag() instanceof DrawVideoAdHolder) {
                        ((DrawVideoAdHolder) view.getTag()).d();
                    }
                } catch (Throwable th) {
                }
            }
        }
        if (holders != null) {
            for (DrawVideoHolder holder : holders) {
                if (holder != null) {
                    holder.release();
                }
            }
        }
        holders = null;
        if (moreDialog != null) {
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            // The listener is detached so the dialog no longer refers back to this fragment.
            moreDialog.d(null);
            moreDialog = null;
        }

        DPGlobalReceiver.c(pageListener);
        if (drawAdapter != null) {
            drawAdapter.unregisterDataSetObserver(dataObserver);
        }
    }

    /**
     * 处理数据结果
     */
    @Override
    public void onLoadResult(boolean isRefresh, List data) {
        // Stops both the refreshing and loading indicators. The error view is shown only when the
        // result is empty and the adapter also has nothing.
        if (isRefresh) {
            if (drawParams != null) {
                IDPDrawListener drawListener = drawParams.mListener;
                if (drawListener != null) {
                    try {
                        drawListener.onDPRefreshFinish();
                    } catch (Throwable e) {
                        Logger2.error("DPDrawFragment", "error occurred: IDPDrawListener.onDPRefreshFinish()", e);
                    }
                }
            }
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        if (data == null || data.isEmpty()) {
            if (drawAdapter == null || drawAdapter.getCount() <= 0) {
                errorView.c(true);
            }
        }
        // A non-empty refresh replaces the adapter data via e() and returns to page 0. If the
        // pager is already at 0, no selection event fires, so playPosition is called directly.
        // Setting isFirstLoad means page 0 waits for resume if the fragment is paused. Other
        // results are appended via d().
        if (isRefresh) {
            isFirstLoad = true;
            if (data != null && !data.isEmpty()) {
                drawAdapter.e(data);
                if (pager.getCurrentItem() != 0) {
                    pager.setCurrentItem(0);
                } else {
                    playPosition(pager.getCurrentItem());
                }
            }
        } else {
            if (data != null && !data.isEmpty()) {
                drawAdapter.d(data);
            }
        }
    }

    /**
     * This report path tracks itself with reportVisible, not reportFragment. Its onHide calls
     * drawAdapter.h() only if no more-dialog report is still open. getReportFragment2 repeats this
     * logic but returns the android.app.Fragment form.
     */
    @NonNull
    @Override
    public Fragment getReportFragment() {
        DrawReportFragment fragment = new DrawReportFragment();
        fragment.setDrawParams(drawParams);
        fragment.setLifecycleListener(new DrawReportFragment.LifecycleListener() {
            @Override
            public void onShow(BaseFragment fragment) {
                reportVisible = true;
                if (drawAdapter != null) {
                    drawAdapter.n();
                }
            }

            @Override
            public void onHide(BaseFragment fragment) {
                reportVisible = false;
                if (drawAdapter != null && reportFragment == null) {
                    drawAdapter.h();
                }
            }
        });
        if (drawAdapter != null) {
            Object item = drawAdapter.p(currentPosition);
            if (item instanceof NewsItem) {
                fragment.setReportData("hotsoon_video_detail_draw", (NewsItem) item);
            }
        }
        return fragment.getFragment();
    }

    /**
     * 返回 android.app.Fragment 类型的举报页
     */
    @Nullable
    @Override
    public android.app.Fragment getReportFragment2() {
        DrawReportFragment fragment = new DrawReportFragment();
        fragment.setDrawParams(drawParams);
        fragment.setLifecycleListener(new DrawReportFragment.LifecycleListener() {
            @Override
            public void onShow(BaseFragment fragment) {
                reportVisible = true;
                if (drawAdapter != null) {
                    drawAdapter.n();
                }
            }

            @Override
            public void onHide(BaseFragment fragment) {
                reportVisible = false;
                if (drawAdapter != null && reportFragment == null) {
                    drawAdapter.h();
                }
            }
        });
        if (drawAdapter != null) {
            Object item = drawAdapter.p(currentPosition);
            if (item instanceof NewsItem) {
                fragment.setReportData("hotsoon_video_detail_draw", (NewsItem) item);
            }
        }
        return fragment.getFragment2();
    }


    /**
     * True while a report from getReportFragment or getReportFragment2 is showing. It suppresses
     * auto-advance and the h() call on resume.
     */
    private boolean reportVisible = false;

    /**
     * Set in onFragmentResume and cleared in onFragmentPause. Only the page-0 guard in
     * playPosition reads it.
     */
    private boolean resumed;

    /**
     * True until the first resume or the first successful holder selection. It is set again on
     * every non-empty or empty refresh result so page 0 replays properly.
     */
    private boolean isFirstLoad = true;

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Skipped once the host is gone or finishing. Otherwise the spinner shows exactly
            // while the adapter is empty.
            if (drawAdapter == null || getHostActivity() == null || getHostActivity().isFinishing()) {
                return;
            }
            if (drawAdapter.getCount() > 0) {
                loadingProgress.setVisibility(View.GONE);
            } else {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        }
    };

    private NetworkListener pageListener = new NetworkListener() {
        @Override
        public void onNetworkChanged(int oldType, int netType) {
            // When offline, a previous type other than 0 passes false to errorView.c. A previous
            // type of 0 shows the error view only if the adapter is empty.
            if (!AppUtil.isNetworkAvailable(getHostContext())) {
                if (oldType != 0) {
                    errorView.c(false);
                } else {
                    if (drawAdapter != null && drawAdapter.getCount() <= 0) {
                        errorView.c(true);
                    }
                }
                return;
            }
            // 网络变好时,检测是否有数据,若无,重新获取
            errorView.c(false);
            // Any connected type other than 1 shows the no-wifi tip toast for 3.5 seconds.
            if (netType != 1) {
                View toastView = View.inflate(getHostActivity(), R.layout.ttdp_view_toast_draw, null);
                ToastUtils.with(getHostActivity())
                        .setView(toastView)
                        .setText(R.id.ttdp_toast_tip, getResources().getString(R.string.ttdp_str_no_wifi_tip))
                        .setDuration(3500)
                        .setGravity(Gravity.CENTER)
                        .show();
            }
            // Refetches only on a real type change while the adapter is still empty, and never for
            // source type 2. This is how a feed that failed offline recovers when the network
            // returns.
            if (oldType != netType && drawAdapter != null && drawAdapter.getCount() <= 0
                    && AppUtil.isNetworkAvailable(getHostContext())) {
                if (sourceType != 2) {
                    ((DrawPresenter) presenter).refresh();
                }
            }
        }
    };
}
