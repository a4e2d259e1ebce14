// Replaces SmartRefreshLayout 1.x's listener (see api/RefreshLayout.java).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Told when the content has reached its end and more should be loaded. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
