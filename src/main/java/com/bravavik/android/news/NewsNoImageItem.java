package com.bravavik.android.news;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.model.NewsItem;

/**
 * Text-only layout. All binding is done by the base class.
 */
public class NewsNoImageItem extends NewsBaseItem {

    @Override
    public Object getLayout() {
        return R.layout.ttdp_item_news_no_image;
    }

    @Override
    public void bind(a_2 holder, Object object, int position) {
        super.bind(holder, object, position);
    }

    @Override
    public boolean isMatch(Object o, int position) {
        NewsItem item = o instanceof NewsItem ? (NewsItem) o : null;
        if (item == null) {
            return false;
        }
        // Mode 0 matches whether or not the item has video.
        return item.getImageMode() == 0;

    }
}
