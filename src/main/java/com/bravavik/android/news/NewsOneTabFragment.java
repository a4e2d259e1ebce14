package com.bravavik.android.news;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.android.mvp.BaseComponent;
import com.bytedance.sdk.dp.DPWidgetNewsParams;

/** A news channel's list: the widget of createNewsOneTab, and each page of the news tabs. */
public class NewsOneTabFragment extends BaseComponent {
    private DPWidgetNewsParams params;
    private String category = "__all__";
    private RecyclerView list;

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
    }

    @Override
    public void scrollToTop() {
        if (list != null) list.scrollToPosition(0);
    }
}
