// Replaces SmartRefreshLayout 1.x (com.scwang.smartrefresh, not on Maven Central; its 2.x successor
// there is built against the old support library): the calls the photo module makes on a refresh layout.
package com.scwang.smartrefresh.layout.api;

/** A layout that the user pulls to refresh its content or to load more of it. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);
}
