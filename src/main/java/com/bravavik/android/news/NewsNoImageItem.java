/*
 * Binds news items whose image mode is 0 with the text-only layout; all binding is inherited from
 * NewsItemView.
 */
package com.bravavik.android.news;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.model.NewsItem;

public class NewsNoImageItem extends NewsItemView {

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_no_image;
    }

    @Override
    public void convert(a_2 holder, Object object, int position) {
        super.convert(holder, object, position);
    }

    @Override
    public boolean isForViewType(Object o, int position) {
        NewsItem item = o instanceof NewsItem ? (NewsItem) o : null;
        if (item == null) {
            return false;
        }
        // There is no isVideo check, so a video item with mode 0 also uses this row.
        return item.getImageMode() == 0;

    }
}
