/*
 * Header cell that matches HeaderData entries and shows a fixed layout.
 */
package com.bravavik.android.videocard;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.model.HeaderData;
import com.bravavik.android.adapter.ItemDelegate;

public class VideoCardHeaderItem extends ItemDelegate {

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_video_card_item_header;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof HeaderData;
    }

    @Override
    public void convert(a_2 holder, Object item, int position) {
    }
}
