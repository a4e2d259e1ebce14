package com.bravavik.android.news;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.android.digg.OptionsBuilder;
import com.bravavik.android.model.FeedResponse;
import com.bravavik.android.mvp.BaseComponent;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bytedance.sdk.dp.DPWidgetNewsParams;

/**
 * A news channel's list: the widget of createNewsOneTab, and each page of the news tabs. It shows
 * the channel's feed (ApiClient.fetchFeed) and asks for the next page at its end; the dislike
 * button takes an item off.
 */
public class NewsOneTabFragment extends BaseComponent {
    private DPWidgetNewsParams params;
    private String category = "__all__";
    private RecyclerView list;
    private NewsCardAdapter adapter;
    private boolean loading;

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
