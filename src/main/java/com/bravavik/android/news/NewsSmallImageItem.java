package com.bravavik.android.news;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.model.NewsImage;
import com.bravavik.android.model.NewsItem;

/**
 * Binds NewsItem entries with image mode 3 and no video, showing one small image.
 */
public class NewsSmallImageItem extends NewsBaseItem {

    private DPRoundImageView imageView;

    @Override
    public Object getLayout() {
        return R.layout.ttdp_item_news_small_image;
    }

    @Override
    public void bind(a_2 holder, Object object, int position) {
        super.bind(holder, object, position);
        if (holder == null) {
            return;
        }
        if (!(object instanceof NewsItem)) {
            return;
        }
        NewsItem news = (NewsItem) object;
        String url = null;
        // Only the first image is used. With no images, url stays null.
        if (news.getImages() != null && !news.getImages().isEmpty()) {
            NewsImage image = (NewsImage) news.getImages().get(0);
            url = image.getUrl();
        }
        imageView = (DPRoundImageView) holder.b(R.id.ttdp_news_small_image);
        imageView.setCornerRadius(ThemeConfig.getInstance().getCornerRadius());
        // Width comes from the small-image width, but height comes from the three-image height
        // dimension. Both are halved, for example 300 px gives 150.
        holder.h(R.id.ttdp_news_small_image,
                url,
                AdContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2,
                AdContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);
    }

    @Override
    public boolean isMatch(Object object, int position) {
        NewsItem item = object instanceof NewsItem ? (NewsItem) object : null;
        if (item == null) {
            return false;
        }
        // Video items with mode 3 go to NewsSmallVideoItem instead.
        if (item.hasVideo()) {
            return false;
        }
        return item.getImageMode() == 3;

    }
}
