/*
 * Binds non-video news items with image mode 3 as a row with one small rounded image, taken from
 * the first entry of the image list.
 */
package com.bravavik.android.news;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.model.ImageInfo;
import com.bravavik.android.model.NewsItem;

public class NewsSmallImageItem extends NewsItemView {

    private DPRoundImageView imageView;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_small_image;
    }

    @Override
    public void convert(a_2 holder, Object object, int position) {
        super.convert(holder, object, position);
        if (holder == null) {
            return;
        }
        if (!(object instanceof NewsItem)) {
            return;
        }
        NewsItem news = (NewsItem) object;
        // Stays null when the image list is null or empty; only the first entry is ever used.
        String url = null;
        if (news.getImageList() != null && !news.getImageList().isEmpty()) {
            ImageInfo image = (ImageInfo) news.getImageList().get(0);
            url = image.getUrl();
        }
        imageView = (DPRoundImageView) holder.b(R.id.ttdp_news_small_image);
        imageView.setCornerRadius(ThemeConfig.getInstance().getCornerRadius());
        // The width is half the small image width dimension. The height is half of
        // ttdp_news_three_image_height, the same height the three-image row uses; a 226 px
        // dimension would pass 113.
        holder.h(R.id.ttdp_news_small_image,
                url,
                AdContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2,
                AdContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);
    }

    @Override
    public boolean isForViewType(Object object, int position) {
        NewsItem item = object instanceof NewsItem ? (NewsItem) object : null;
        if (item == null) {
            return false;
        }
        // Videos with mode 3 go to NewsSmallVideoItem instead.
        if (item.isVideo()) {
            return false;
        }
        return item.getImageMode() == 3;

    }
}
