package com.bravavik.android.adapter;

import com.bytedance.sdk.dp.proguard.ag.a_2;

/** One cell type of a multi-type list: its layout (an id or a view), the items it takes, its binding, its tap. */
public abstract class ItemDelegate {
    public abstract Object getLayoutId();

    public abstract boolean isForViewType(Object item, int position);

    public abstract void convert(a_2 holder, Object item, int position);

    /** A tap on the cell. */
    public void onItemClick(a_2 holder, Object item, int position) {
    }
}
