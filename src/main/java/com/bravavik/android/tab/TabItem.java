/*
 * Holds the tab given at construction and hands it back unchanged.
 */
package com.bravavik.android.tab;

import com.bytedance.sdk.dp.core.bunews.tab.NewsPagerSlidingTab;

/** A news channel's tab. */
public class TabItem {
    private final NewsPagerSlidingTab.g tab;

    public TabItem(NewsPagerSlidingTab.g tab) {
        this.tab = tab;
    }

    public NewsPagerSlidingTab.g getTab() {
        return tab;
    }
}
