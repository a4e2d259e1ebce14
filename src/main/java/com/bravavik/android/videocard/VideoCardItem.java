/*
 * Renders NewsItem cards. It sizes each inflated cell from the screen width and span count and
 * shows the item's first image and a truncated title. VideoCardAdItem uses the static height
 * helper to size ad cells to match.
 */
package com.bravavik.android.videocard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.model.ImageInfo;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.adapter.ItemDelegate;
import com.bravavik.android.utils.StringUtils;
import com.bravavik.android.utils.ViewUtils;
import com.bravavik.android.core.AdContext;

public class VideoCardItem extends ItemDelegate {

    private RecyclerView recyclerView;
    /**
     * Set through setSpanCount, which VideoCardAdapter calls with the screen width.
     */
    private int spanCount;

    public static int getItemWidth(int spanCount) {
        // A span count of 2 divides by 2.586207 and any other value by 1.5182186. With a 1080
        // screen width these give 417 and 711 after truncation.
        float cardRatio = spanCount == 2 ? 2.586207F : 1.5182186F;
        return (int) (ViewUtils.getScreenWidth(AdContext.getContext()) / cardRatio);
    }

    public static int getItemHeight(int spanCount) {
        // The height is the width times 1.3562753, truncated, so a width of 417 gives 565.
        return (int) (getItemWidth(spanCount) * 1.3562753F);
    }

    @Override
    public Object getLayoutId() {
        // Returns an inflated View rather than a layout id, and sizing is skipped when the view
        // has no layout params.
        View item = LayoutInflater.from(AdContext.getContext())
                .inflate(R.layout.ttdp_video_card_item, recyclerView, false);
        //手动设置item的宽高。
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = getItemWidth(spanCount);
            layoutParams.height = getItemHeight(spanCount);
            item.setLayoutParams(layoutParams);
        }
        return item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NewsItem;
    }

    @Override
    public void convert(a_2 holder, Object item, int position) {
        if (holder == null || !(item instanceof NewsItem)) {
            return;
        }
        NewsItem newsItem = (NewsItem) item;
        String imageUrl = null;
        // Only the first image is used. With a null or empty list, a null URL is passed to the
        // holder.
        if (newsItem.getImageList() != null && !newsItem.getImageList().isEmpty()) {
            imageUrl = ((ImageInfo) newsItem.getImageList().get(0)).getUrl();
        }
        // The image is requested at half the cell size, so a 417 by 565 cell asks for 208 by 282.
        holder.h(R.id.ttdp_video_card_item_iv, imageUrl, getItemWidth(spanCount) / 2, getItemHeight(spanCount) / 2);
        // Titles are cut to 24 by StringUtils.truncate.
        holder.g(R.id.ttdp_video_card_item_tv, StringUtils.truncate(newsItem.getTitle(), 24));
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}
