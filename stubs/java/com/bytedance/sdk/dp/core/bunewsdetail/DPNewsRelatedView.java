// Stand-in for ByteDance's content SDK (DP SDK, closed): the detail page's related list, shown by
// the tree's RelatedAdapter.
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.android.newsdetail.RelatedAdapter;

import java.util.List;

public class DPNewsRelatedView extends RecyclerView {
    private final RelatedAdapter adapter;

    public DPNewsRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setNestedScrollingEnabled(false);
        adapter = new RelatedAdapter(context);
        setAdapter(adapter);
    }

    public void setListener(RelatedAdapter.Listener listener) {
        adapter.setCallback(listener);
    }

    /** Shows these items (news and ad slots). */
    public void c(List list) {
        adapter.a(list);
    }

    /** Takes the item at this position off the list. */
    public void a(int position) {
        if (position < 0 || position >= adapter.b().size()) return;
        adapter.b().remove(position);
        adapter.notifyItemRemoved(position);
    }

    /** Shows at most this many news (-1: all). */
    public void setMaxShow(int count) {
        adapter.setAdInterval(count);
    }

    /** Whether more items stand behind the shown ones. */
    public boolean d() {
        return adapter.hasMoreItems();
    }
}
