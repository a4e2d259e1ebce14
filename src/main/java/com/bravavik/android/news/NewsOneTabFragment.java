package com.bravavik.android.news;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.android.digg.OptionsBuilder;
import com.bravavik.android.model.FeedResponse;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.mvp.BaseComponent;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bytedance.sdk.dp.DPWidgetNewsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * A news channel's list: the widget of createNewsOneTab, and each page of the news tabs. It shows
 * the channel's feed (ApiClient.fetchFeed) and asks for the next page at its end; the dislike
 * button takes an item off. An article leaving the screen is reported (CategoryShowTracker) with the
 * time it was shown and the longest it has been shown.
 */
public class NewsOneTabFragment extends BaseComponent {
    private DPWidgetNewsParams params;
    private String category = "__all__";
    private RecyclerView list;
    private NewsCardAdapter adapter;
    private boolean loading;
    /** a row on screen -> when it came on */
    private final Map<View, Long> shownAt = new HashMap<>();
    /** group id -> the longest it was on screen, ms */
    private final Map<Long, Long> longestShow = new HashMap<>();

    public void setParams(DPWidgetNewsParams params) {
        this.params = params;
    }

    /** The channel this list shows. */
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public Object getLayout() {
        list = new RecyclerView(getHostContext());
        list.setLayoutManager(new LinearLayoutManager(getHostContext()));
        return list;
    }

    @Override
    public void initView(View root) {
        adapter = new NewsCardAdapter(getHostContext(), new NewsCardAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0 || position >= adapter.b().size()) return;
                adapter.b().remove(position);
                adapter.notifyItemRemoved(position);
            }
        }, null, params, category);
        list.setAdapter(adapter);
        final CategoryShowTracker tracker = new CategoryShowTracker(category);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                shownAt.put(view, SystemClock.elapsedRealtime());
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                Long start = shownAt.remove(view);
                // an article's row holds its item as tag (NewsItemView)
                if (start == null || !(view.getTag() instanceof NewsItem)) return;
                long groupId = ((NewsItem) view.getTag()).getGroupId();
                long duration = SystemClock.elapsedRealtime() - start;
                long longest = Math.max(duration, longestShow.containsKey(groupId) ? longestShow.get(groupId) : 0L);
                longestShow.put(groupId, longest);
                tracker.reportShow(groupId, duration, longest);
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager layout = (LinearLayoutManager) view.getLayoutManager();
                if (dy > 0 && layout.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) load("loadmore");
            }
        });
    }

    @Override
    public void loadData() {
        load("open");
    }

    @Override
    public void refresh() {
        load("refresh");
    }

    /** Asks for a page of the channel: open, refresh (both replace the list) or loadmore (appends). */
    private void load(final String type) {
        if (loading) return;
        loading = true;
        ApiClient.getInstance().fetchFeed(new Callback2<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse result) {
                loading = false;
                if (!"loadmore".equals(type)) adapter.b().clear();
                adapter.b().addAll(result.getItems());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message, FeedResponse partialData) {
                loading = false;
            }
        }, 0, OptionsBuilder.create().setValue(category).setTag(type));
    }

    @Override
    public void scrollToTop() {
        if (list != null) list.scrollToPosition(0);
    }
}
