/*
 * Binds video news items with image mode 3 as a small thumbnail row with a duration label, using
 * the same thumbnail sizes as NewsSmallImageItem.
 */
package com.bravavik.android.news;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.model.ImageInfo;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.utils.TimeFormatter;

public class NewsSmallVideoItem extends NewsItemView {

    private DPRoundImageView imageView;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_small_video;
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
        // The duration text is set before the cover lookup, so it is filled even when no image url
        // is found.
        holder.g(R.id.ttdp_news_tv_video_duration, TimeFormatter.formatDuration(news.getVideoDuration()));
        String url = null;

        // The video cover wins. The first image list entry is used only when the cover is missing
        // or its url is null.
        if (news.getVideoCover() != null) {
            url = news.getVideoCover().getUrl();
        }
        if (url == null && news.getImageList() != null && !news.getImageList().isEmpty()) {
            ImageInfo image = (ImageInfo) news.getImageList().get(0);
            url = image.getUrl();
        }
        imageView = (DPRoundImageView) holder.b(R.id.ttdp_news_video_image);
        imageView.setCornerRadius(ThemeConfig.getInstance().getCornerRadius());
        // Both values are halved dimensions: half the small image width and half the three-image
        // height, matching NewsSmallImageItem.
        holder.h(R.id.ttdp_news_video_image,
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
        return item.isVideo() && item.getImageMode() == 3;

    }
}
