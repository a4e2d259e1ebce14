// Replaces SmartRefreshLayout 1.x's listener (see api/RefreshLayout.java).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Told when the user has pulled the content down to refresh it. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
