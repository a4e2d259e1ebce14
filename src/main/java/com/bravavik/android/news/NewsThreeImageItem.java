/*
 * Binds non-video news items with image mode 2 as a row of three images. The first three image
 * list entries feed the three slots. The outer two get rounded outer corners from the theme
 * radius, and every slot gets the same halved size derived from a third of the screen width.
 */
package com.bravavik.android.news;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.model.ImageInfo;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.utils.ViewUtils;

import java.util.List;

public class NewsThreeImageItem extends NewsItemView {

    private DPRoundImageView leftImage;
    private DPRoundImageView rightImage;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_three_image;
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
        // All three urls stay null unless the list has at least three entries, so one or two
        // images give three slots without urls rather than a partial row.
        String url1 = null;
        String url2 = null;
        String url3 = null;

        List<ImageInfo> imageList = news.getImageList();
        if (imageList != null && news.getImageList().size() >= 3) {
            url1 = ((ImageInfo) news.getImageList().get(0)).getUrl();
            url2 = ((ImageInfo) news.getImageList().get(1)).getUrl();
            url3 = ((ImageInfo) news.getImageList().get(2)).getUrl();
        }
        // Only the left image's left corners and the right image's right corners are rounded, so
        // the three read as one rounded strip. The middle image's corners are not set in this
        // method.
        leftImage = (DPRoundImageView) holder.b(R.id.ttdp_news_three_image1);
        leftImage.setCornerTopLeftRadius(ThemeConfig.getInstance().getCornerRadius());
        leftImage.setCornerBottomLeftRadius(ThemeConfig.getInstance().getCornerRadius());

        rightImage = (DPRoundImageView) holder.b(R.id.ttdp_news_three_image3);
        rightImage.setCornerTopRightRadius(ThemeConfig.getInstance().getCornerRadius());
        rightImage.setCornerBottomRightRadius(ThemeConfig.getInstance().getCornerRadius());

        // The width is screen width divided by 3 and then by 2, with integer division at each
        // step: 1080 gives 360 then 180, and 1000 gives 333 then 166.
        holder.h(R.id.ttdp_news_three_image1,
                url1,
                ViewUtils.getScreenWidth(AdContext.getContext()) / 3 / 2,
                AdContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);

        holder.h(R.id.ttdp_news_three_image2,
                url2,
                ViewUtils.getScreenWidth(AdContext.getContext()) / 3 / 2,
                AdContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);

        holder.h(R.id.ttdp_news_three_image3,
                url3,
                ViewUtils.getScreenWidth(AdContext.getContext()) / 3 / 2,
                AdContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);
    }

    @Override
    public boolean isForViewType(Object object, int position) {
        NewsItem item = object instanceof NewsItem ? (NewsItem) object : null;
        if (item == null) {
            return false;
        }
        if (item.isVideo()) {
            return false;
        }
        // Video items with mode 2 are rejected here, and neither video delegate accepts mode 2.
        return item.getImageMode() == 2;

    }
}
