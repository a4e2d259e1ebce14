/*
 * Binds related news items that are not videos as title, source, comment-count and thumbnail rows,
 * and opens a new detail page on tap. isForViewType accepts every non-video NewsItem, leaving
 * video items to RelatedVideoDelegate. A click builds DetailParams marked as coming from the
 * related list, using the current page's group id, category and widget params taken from the
 * adapter listener. It then notifies the listener, marks the item read and recolours its title.
 */
package com.bravavik.android.newsdetail;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.model.ImageInfo;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.adapter.ItemDelegate;
import com.bravavik.android.utils.StringUtils;

public class RelatedImageDelegate extends ItemDelegate {

    private RelatedAdapter.Listener listener;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_related_image;
    }

    @Override
    public void convert(a_2 holder, Object item, int position) {
        if (holder == null) {
            return;
        }
        if (item instanceof NewsItem) {
            NewsItem itemEntity = (NewsItem) item;
            holder.g(R.id.ttdp_news_title, itemEntity.getTitle());
            // The source is passed through StringUtils.truncate with a limit of 12.
            holder.g(R.id.ttdp_news_source, StringUtils.truncate(itemEntity.getSource(), 12));
            // The comment count is shown as the raw number, unlike the video row's 万 formatting.
            holder.g(R.id.ttdp_news_comment_count, "" + itemEntity.getCommentCount());

            // 已经点击过
            if (itemEntity.isRead()) {
                holder.d(R.id.ttdp_news_title, AdContext.getContext().getResources().getColor(
                        R.color.ttdp_news_source_text_color));
            } else {
                holder.d(R.id.ttdp_news_title, AdContext.getContext().getResources().getColor(
                        R.color.ttdp_news_title_text_color));
            }

            // 缩略图
            String imageUrl = null;
            if (itemEntity.getImageList() != null && !itemEntity.getImageList().isEmpty()) {
                // Only the first image is used. A missing or empty list passes a null URL.
                imageUrl = ((ImageInfo) itemEntity.getImageList().get(0)).getUrl();
            }
            // Both requested sizes are half of the dimension resources.
            holder.h(R.id.ttdp_news_small_image, imageUrl,
                    AdContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2,
                    AdContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);
        }
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        NewsItem newsItem = item instanceof NewsItem ? (NewsItem) item : null;
        if (newsItem == null) {
            return false;
        }

        if (newsItem.isVideo()) {
            return false;
        }

        // The image mode is read but ignored, so every non-video NewsItem is accepted.
        newsItem.getImageMode();
        return true;
    }

    @Override
    public void onItemClick(a_2 holder, Object item, int position) {
        if (holder == null) {
            return;
        }

        if (item instanceof NewsItem) {
            NewsItem itemEntity = (NewsItem) item;
            // Depends on setCallback having set a listener whose getParams() is not null.
            DetailParams params = DetailParams.create()
                    .setRelatedSource(true, listener.getGroupId())
                    .setCategory(listener.getParams().category)
                    .setItem(itemEntity).setParams(listener.getParams().params);

            DPNewsDetailActivity.a(params);
            listener.onDetailOpened();
            // 标记已经点击过
            itemEntity.setRead(true);
            // 更新标题颜色
            holder.d(R.id.ttdp_news_title, AdContext.getContext().getResources().getColor(
                    R.color.ttdp_news_source_text_color));
        }
    }

    public void setListener(RelatedAdapter.Listener l) {
        this.listener = l;
    }
}
