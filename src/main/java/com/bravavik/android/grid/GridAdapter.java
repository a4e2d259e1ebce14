/*
 * Adapter of the video grid with a single delegate, a GridItemBinder given the grid's
 * RecyclerView, params and callback. e() forwards an item and its position to the callback's
 * onItemClick.
 */
package com.bravavik.android.grid;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.android.adapter.ItemDelegate;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.af.a_2;

import java.util.ArrayList;
import java.util.List;

/** The grid's cells: each video through GridItemBinder. */
public class GridAdapter extends a_2 {
    /** A cell's close button (dislike) and its taps. */
    public interface DislikeCallback {
        void onDislike(android.view.View view, int position);

        void onItemClick(Object item, int position);
    }

    private GridItemBinder binder;
    private DislikeCallback callback;

    public GridAdapter(Context context, DPWidgetGridParams params, RecyclerView recyclerView, DislikeCallback callback) {
        super(context);
        // binder is assigned only in d(), so d() must already have run, from within
        // super(context), before these lines use it.
        binder.setRecyclerView(recyclerView);
        binder.setGridParams(params);
        binder.setCallback(callback);
        this.callback = callback;
    }

    @Override
    public void e(Object item, int position) {
        // callback is assigned at the end of the constructor, so this relies on e() running only
        // after construction.
        callback.onItemClick(item, position);
    }

    @Override
    public List<ItemDelegate> d() {
        // Each call makes a new binder and replaces the field, so the constructor configures
        // whichever binder the last d() call created.
        binder = new GridItemBinder();
        List<ItemDelegate> list = new ArrayList<>();
        list.add(binder);
        return list;
    }
}
