/*
 * Binds related video items as title, source, duration, comment-count and cover rows, and opens a
 * new detail page on tap. isForViewType accepts only NewsItem entries whose isVideo() is true. A
 * click builds DetailParams marked as coming from the related list, with the current page's group
 * id, category and widget params from the adapter listener. It then notifies the listener, marks
 * the item read and recolours its title.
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
import com.bravavik.android.utils.TimeFormatter;

public class RelatedVideoDelegate extends ItemDelegate {

    private RelatedAdapter.Listener listener;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_related_video;
    }

    @Override
    public void convert(a_2 holder, Object item, int position) {
        if (holder == null) {
            return;
        }
        if (item instanceof NewsItem) {
            NewsItem itemEntity = (NewsItem) item;
            holder.g(R.id.ttdp_news_title, itemEntity.getTitle());
            holder.g(R.id.ttdp_news_source, StringUtils.truncate(itemEntity.getSource(), 12));
            // The duration is passed as read from the item to TimeFormatter.formatDuration.
            holder.g(R.id.ttdp_news_tv_video_duration, TimeFormatter.formatDuration(itemEntity.getVideoDuration()));

            // 评论数
            int commentCount = itemEntity.getCommentCount();
            String commentStr = "";
            // Counts of 10000 or more are shown in units of 万 with integer division. For example,
            // 25300 becomes "2万", while 9999 stays "9999".
            if (commentCount >= 10000) {
                commentStr = "万";
                commentCount = commentCount / 10000;
            }
            holder.g(R.id.ttdp_news_comment_count, commentCount + commentStr);

            // Read items get the source text colour. The colour is reset on every bind because
            // holders are reused.
            if (itemEntity.isRead()) {
                holder.d(R.id.ttdp_news_title, AdContext.getContext().getResources().getColor(
                        R.color.ttdp_news_source_text_color));
            } else {
                holder.d(R.id.ttdp_news_title, AdContext.getContext().getResources().getColor(
                        R.color.ttdp_news_title_text_color));
            }

            String videoImage = null;
            // The video cover is preferred. The first image in the list is used only when there is
            // no cover, and a null URL is passed when neither exists.
            if (itemEntity.getVideo() != null) {
                videoImage = itemEntity.getVideo().getCoverUrl();
            }
            if (videoImage == null && itemEntity.getImageList() != null && !itemEntity.getImageList().isEmpty()) {
                videoImage = ((ImageInfo) itemEntity.getImageList().get(0)).getUrl();
            }
            holder.h(R.id.ttdp_news_video_image, videoImage,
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

        // The image mode is read but ignored; only isVideo() decides which delegate takes the
        // item.
        newsItem.getImageMode();
        return newsItem.isVideo();
    }

    @Override
    public void onItemClick(a_2 holder, Object item, int position) {
        if (holder == null) {
            return;
        }

        if (item instanceof NewsItem) {
            NewsItem itemEntity = (NewsItem) item;
            // Depends on setCallback having set a listener whose getParams() is not null.
            DetailParams params = DetailParams.create().setRelatedSource(true, listener.getGroupId())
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
