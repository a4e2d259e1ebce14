/*
 * Hosts the news channel tabs. initData copies the channel list from ThemeConfig. initView finds
 * the tab strip and pager and calls setupTabs, which turns channels into TabItems, gives them to
 * the pager adapter, picks the starting tab and wires the strip. currentPosition is kept current
 * by the page listener, and refresh and scrollToTop act on that tab. setParams must run before
 * setupTabs for the params to reach the adapter and the offscreen limit, and destroy drops the
 * AdManager entry keyed by the params' hash code.
 */
package com.bravavik.android.news;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.bunews.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.core.bunews.tab.NewsViewPager;
import com.bytedance.sdk.dp.core.bunews.tab.c;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.config.StyleConfig;
import com.bravavik.android.mvp.MvpActivityBase;
import com.bravavik.android.mvp.MvpContract;
import com.bravavik.android.tab.TabItem;
import com.bravavik.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻频道 Tab 页面
 */
public class NewsTabFragment extends MvpActivityBase implements NewsTabContract.DataCallback {

    // 频道列表
    private List<StyleConfig.CateItem> channels = new ArrayList<>();
    private List<TabItem> tabItems = new ArrayList<>();

    private c tabAdapter;
    private NewsPagerSlidingTab tabStrip;
    private NewsViewPager viewPager;
    /**
     * Index of the selected tab. It starts at 0 and is set by setupTabs and the page listener.
     */
    private int currentPosition;
    /**
     * Both fields are private and keep their initial values in this class, so getCurrentChannelId
     * reaches getDefaultChannelId.
     */
    private String channelId = null;
    private int channelIndex = -1;
    private DPWidgetNewsParams newsParams;

    /**
     * 查找默认显示在第几个 Tab
     *
     * @return 默认频道索引
     */
    private int findDefaultPosition() {
        // Needs tabAdapter because getTabIndex calls it without a check. A negative index from the
        // adapter falls back to the first tab.
        if (getCurrentChannelId() != null && tabAdapter != null) {
            int index = getTabIndex(getCurrentChannelId());
            if (index >= 0) {
                return index;
            }
        }
        return 0;
    }

    /**
     * 设置当前选中的下标
     *
     * @param position tab index
     */
    private void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /**
     * 计算屏幕外的 Fragment 缓存数
     *
     * @param tabs Tab 数量
     * @return 缓存数
     */
    private int clampOffscreenLimit(int tabs) {
        int maxTab = tabs;
        // A positive mOffscreenPageLimit replaces the tab count, and the result is then kept
        // between 1 and tabs. With 5 tabs, a limit of 0 gives 5, 3 gives 3 and 8 gives 5.
        if (newsParams != null && newsParams.mOffscreenPageLimit > 0) {
            maxTab = newsParams.mOffscreenPageLimit;
        }
        if (maxTab < 1) {
            maxTab = 1;
        }
        if (maxTab > tabs) {
            maxTab = tabs;
        }
        return maxTab;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stores the index only when it changed; refresh and scrollToTop read currentPosition.
            if (NewsTabFragment.this.getCurrentPosition() != position) {
                setCurrentPosition(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 获取当前选中的下标
     *
     * @return 当前选中的下标
     */
    private int getCurrentPosition() {
        return this.currentPosition;
    }

    /**
     * 加载频道列表
     */
    private void loadChannels() {
        // Clearing first makes repeated loads replace the list instead of appending duplicates.
        channels.clear();
        channels.addAll(ThemeConfig.getInstance().getChannels());
    }

    /**
     * 频道列表转为 Tab 列表
     *
     * @return Tab 列表
     */
    private List<TabItem> buildTabItems() {
        List<TabItem> mTabs = new ArrayList<>();
        // An empty channel list yields null, not an empty list; setupTabs checks for both.
        if (channels.isEmpty()) {
            return null;
        }

        for (StyleConfig.CateItem channel : channels) {
            TabItem tabItem;
            // Both branches build the same TabItem from the channel's title and id.
            if (isSupportFragment()) {
                tabItem = new TabItem(new NewsPagerSlidingTab.g(channel.getTitle(), channel.getId()));
            } else {
                tabItem = new TabItem(new NewsPagerSlidingTab.g(channel.getTitle(), channel.getId()));
            }
            mTabs.add(tabItem);
        }
        return mTabs;
    }

    @Override
    public MvpContract.Presenter createPresenter() {
        return createPresenter2();
    }

    /**
     * Calls tabAdapter without a null check, so it is usable only after setupTabs has created the
     * adapter.
     */
    public int getTabIndex(String channelId) {
        return tabAdapter.a(channelId);
    }

    /**
     * 配置 Tab 页面
     *
     * @param newsParams 页面配置
     */
    public void setParams(@NonNull DPWidgetNewsParams newsParams) {
        this.newsParams = newsParams;
    }

    /**
     * 获取频道标题
     *
     * @param position 下标
     * @return 当前频道标题
     */
    public String getTabTitle(int position) {
        // Like getTabIndex, this needs setupTabs to have created tabAdapter first.
        return tabAdapter.f(position);
    }

    public String getDefaultChannelId() {
        return "";
    }

    public NewsTabPresenterImpl createPresenter2() {
        return new NewsTabPresenterImpl();
    }

    @Override
    public Object getLayout() {
        return R.layout.ttdp_news_frag_tabs;
    }

    @Override
    public void initView(View contentView) {
        tabStrip = (NewsPagerSlidingTab) findView(R.id.ttdp_news_tab_channel);
        viewPager = (NewsViewPager) findView(R.id.ttdp_news_vp_content);

        setupTabs();
    }

    /**
     * 初始化默认 Tab
     */
    public void setupTabs() {
        // The adapter gets a child fragment manager, so channel pages are managed under this page.
        // android.app.Fragment has getChildFragmentManager only from API 17, so older systems fall
        // back to getFragmentManager.
        if (isSupportFragment()) {
            FragmentManager fragmentManager = supportFragment.getChildFragmentManager();
            tabAdapter = new c(getHostActivity(), fragmentManager, newsParams);
        } else {
            android.app.FragmentManager appFragmentManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                appFragmentManager = appFragment.getChildFragmentManager();
            } else {
                appFragmentManager = appFragment.getFragmentManager();
            }
            tabAdapter = new c(getHostActivity(), appFragmentManager, newsParams);
        }
        // Reads channels, so loadChannels in initData must already have run. Otherwise mTabs is
        // null and the tab setup block below is skipped.
        List<TabItem> mTabs = buildTabItems();
        viewPager.setAdapter(tabAdapter);

        if (null != mTabs && !mTabs.isEmpty()) {
            //设置可以显示的Fragment数量
            viewPager.setOffscreenPageLimit(clampOffscreenLimit(mTabs.size()));
            tabAdapter.b(mTabs);
            // Tells the pager its adapter's data changed, after the tab list has gone to
            // tabAdapter.b.
            tabAdapter.notifyDataSetChanged();
            //设置当前的Item
            currentPosition = findDefaultPosition();

            // A saved "last_selected_item_pos" wins and is shown without animation.
            // currentPosition is taken from the pager here, because the page listener is attached
            // only after this.
            if (getArguments() != null && getArguments().containsKey("last_selected_item_pos")) {
                int lastItem = getArguments().getInt("last_selected_item_pos");
                viewPager.setCurrentItem(lastItem, false);
                currentPosition = viewPager.getCurrentItem();
            } else {
                viewPager.setCurrentItem(currentPosition);
            }
        }
        // The strip is linked only after the pager has its adapter and starting item, and the page
        // listener is set on the strip.
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);

        tabStrip.setRoundCornor(true);
        tabStrip.setEnableIndicatorAnim(true);
        // Color.parseColor throws IllegalArgumentException when the theme's indicator color string
        // cannot be parsed.
        tabStrip.setIndicatorColor(Color.parseColor(ThemeConfig.getInstance().getIndicatorColor()));
        // 20 dp converted to pixels for the current screen density.
        tabStrip.setIndicatorWidth(ViewUtils.dpToPx(20f));
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // 频道列表
        loadChannels();
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
    }

    /**
     * 获取当前选中的频道ID
     *
     * @return 当前选中的频道ID
     */
    public String getCurrentChannelId() {
        // Order of precedence: a non-empty channelId, then the title of the tab at channelIndex,
        // then getDefaultChannelId.
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        if (channelIndex >= 0) {
            return getTabTitle(channelIndex);
        }
        return getDefaultChannelId();
    }

    @Override
    public void refresh() {
        // Does nothing without a live host activity, or when tabAdapter has not been created yet.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (tabAdapter != null) {
            tabAdapter.g(currentPosition);
        }
    }

    @Override
    public void scrollToTop() {
        // Same guards as refresh; acts on the tab in currentPosition.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (tabAdapter != null) {
            tabAdapter.h(currentPosition);
        }
    }

    @Override
    public void onDataLoaded(boolean reset, List data) {
    }

    @Override
    public void destroy() {
        super.destroy();
        if (newsParams != null) {
            // Removes the AdManager entry under newsParams.hashCode(), the value NewsCardAdapter
            // passes as tabHash to NewsAdItem.loadAd.
            AdManager.getInstance().remove(newsParams.hashCode());
        }
    }
}
