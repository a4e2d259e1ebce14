/*
 * Fills a two-column RecyclerView with pages from GridPresenter. getLayout builds the list,
 * initView wires its adapter and scroll listener, loadData asks for the first page, and showItems
 * replaces or appends what the presenter sends back. setParams has to come before createPresenter
 * and initView, because both read params.
 */
package com.bravavik.android.grid;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.android.model.NewsItem;
import com.bravavik.android.mvp.MvpActivityBase;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.act.DPDrawPlayActivity;

import java.util.List;

/**
 * The two-column video grid (the widget of createGrid): GridPresenter pages the content server's
 * videos into it, scrolling to the end loads more, a tap opens the video in the draw feed.
 */
public class GridFragment extends MvpActivityBase<GridPresenter> implements GridContract.View {
    private DPWidgetGridParams params;
    private RecyclerView grid;
    private GridAdapter adapter;

    public void setParams(DPWidgetGridParams params) {
        this.params = params;
    }

    @Override
    public GridPresenter createPresenter() {
        GridPresenter presenter = new GridPresenter();
        // params is read once here, so a later setParams does not reach this presenter.
        presenter.bindParams(params);
        return presenter;
    }

    @Override
    public Object getLayout() {
        // grid is created here and kept for initView and scrollToTop, so getLayout has to run
        // before initView.
        grid = new RecyclerView(getHostContext());
        grid.setLayoutManager(new GridLayoutManager(getHostContext(), 2));
        return grid;
    }

    @Override
    public void initView(View root) {
        adapter = new GridAdapter(getHostContext(), params, grid, new GridAdapter.DislikeCallback() {
            @Override
            public void onDislike(View view, int position) {
                // Removes entry position from adapter.b() and reports that one position as
                // removed, so only that cell animates away.
                adapter.b().remove(position);
                adapter.notifyItemRemoved(position);
            }

            @Override
            public void onItemClick(Object item, int position) {
                if (item instanceof NewsItem) {
                    // Only NewsItem entries open the draw feed; other entries such as ad slots do
                    // nothing on tap. With no params, both listeners are passed as null.
                    DPDrawPlayActivity.start((NewsItem) item, "", params == null ? null : params.mListener,
                            params == null ? null : params.mAdListener);
                }
            }
        });
        grid.setAdapter(adapter);
        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, and
                // loadMore is called on each scroll event in that state.
                if (!view.canScrollVertically(1)) presenter.loadMore();
            }
        });
    }

    @Override
    public void loadData() {
        presenter.refresh();
    }

    @Override
    public void showItems(boolean refresh, List<Object> items) {
        // null marks a failed load (per the contract), and the grid keeps what it already shows.
        if (items == null) return;
        if (refresh) {
            adapter.a(items);
        } else {
            // The count before adding is the first new position: with 20 cells and 10 new items,
            // positions 20 to 29 are reported as inserted.
            int start = adapter.getItemCount();
            adapter.b().addAll(items);
            adapter.notifyItemRangeInserted(start, items.size());
        }
    }

    @Override
    public void refresh() {
        // presenter can still be null if this runs before createPresenter.
        if (presenter != null) presenter.refresh();
    }

    @Override
    public void scrollToTop() {
        if (grid != null) grid.scrollToPosition(0);
    }
}
