/*
 * Binds video news items with image mode 1 as a wide cover row with a duration label, sized like
 * NewsBigImageItem.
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
import com.bravavik.android.utils.ViewUtils;

public class NewsVideoItem extends NewsItemView {

    private DPRoundImageView imageView;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_video;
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
        // The duration is set before the cover lookup, so the label is filled even when no image
        // url is found.
        holder.g(R.id.ttdp_news_tv_video_duration, TimeFormatter.formatDuration(news.getVideoDuration()));
        String url = null;
        // The video cover wins. The first image list entry is used only when the cover is absent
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
        // The cover gets the big-image sizing: half the screen width (1080 gives 540) and half the
        // big image height dimension.
        holder.h(R.id.ttdp_news_video_image,
                url,
                ViewUtils.getScreenWidth(AdContext.getContext()) / 2,
                AdContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_big_image_height) / 2);
    }

    @Override
    public boolean isForViewType(Object object, int position) {
        NewsItem item = object instanceof NewsItem ? (NewsItem) object : null;
        if (item == null) {
            return false;
        }
        // Non-video items with mode 1 go to NewsBigImageItem instead.
        return item.isVideo() && item.getImageMode() == 1;

    }
}
