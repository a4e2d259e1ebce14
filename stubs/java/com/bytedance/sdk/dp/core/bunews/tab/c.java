// Stand-in for ByteDance's content SDK (DP SDK, closed): the news tabs' pager adapter. Each channel's
// page is a news channel list (NewsOneTabFragment) of that channel.
package com.bytedance.sdk.dp.core.bunews.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bravavik.android.news.NewsOneTabFragment;
import com.bravavik.android.tab.TabItem;
import com.bytedance.sdk.dp.DPWidgetNewsParams;

import java.util.ArrayList;
import java.util.List;

public class c extends FragmentStatePagerAdapter {
    private final DPWidgetNewsParams params;
    private final List<TabItem> tabs = new ArrayList<>();
    private final List<NewsOneTabFragment> pages = new ArrayList<>();

    public c(Context context, FragmentManager manager, DPWidgetNewsParams params) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.params = params;
    }

    public c(Context context, android.app.FragmentManager manager, DPWidgetNewsParams params) {
        this(context, (FragmentManager) null, params);
    }

    /** Adds the channels' tabs, each with its page. */
    public void b(List<TabItem> items) {
        for (TabItem item : items) {
            tabs.add(item);
            NewsOneTabFragment page = new NewsOneTabFragment();
            page.setParams(params);
            page.setCategory(item.getTab().id);
            pages.add(page);
        }
    }

    /** The index of a channel's tab, -1 when there is none. */
    public int a(String channelId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTab().id.equals(channelId)) return i;
        }
        return -1;
    }

    /** A tab's title. */
    public String f(int position) {
        return tabs.get(position).getTab().title;
    }

    /** Reloads a page. */
    public void g(int position) {
        if (position < pages.size()) pages.get(position).refresh();
    }

    /** Scrolls a page to its top. */
    public void h(int position) {
        if (position < pages.size()) pages.get(position).scrollToTop();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return f(position);
    }
}
