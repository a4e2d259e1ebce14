/*
 * Binds a NewsItem into a list row and handles taps on it. convert fills the title, the source
 * (passed through StringUtils.truncate with 12), the comment count and the comment label from the
 * item and ThemeConfig. It also reports a group_id/category_name/enter_from map to the host
 * listener in params and wires the dislike view to the OnItemClickListener2. onItemClick builds
 * DetailParams for DPNewsDetailActivity, reports the click and marks the item read. The three
 * setters should run before binding, because both paths read those fields.
 */
package com.bravavik.android.news;

import android.graphics.Color;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bravavik.android.adapter.ItemDelegate;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.newsdetail.DetailParams;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.StringUtils;
import com.bravavik.android.utils.ViewUtils;

import java.util.HashMap;

public class NewsItemView extends ItemDelegate {

    private DPWidgetNewsParams  params;
    private NewsCardAdapter.OnItemClickListener2  listener;
    private String category;

    @Override
    public void convert(com.bytedance.sdk.dp.proguard.ag.a_2 holder, Object data, int position) {

        // A null holder or data that is not a NewsItem leaves the row untouched.
        if (holder != null && data instanceof NewsItem) {
            NewsItem item = (NewsItem) data;
            holder.f(R.id.ttdp_news_item_view_layout, data);
            holder.g(R.id.ttdp_news_title, item.getTitle());
            holder.c(R.id.ttdp_news_title, ThemeConfig.getInstance().getTitleTextSize());
            holder.g(R.id.ttdp_news_source, StringUtils.truncate(item.getSource(), 12));
            holder.c(R.id.ttdp_news_source, ThemeConfig.getInstance().getSourceTextSize());
            // Color.parseColor throws IllegalArgumentException on a malformed string, so every
            // theme color must parse, for example "#RRGGBB".
            holder.d(R.id.ttdp_news_source, (Color.parseColor(ThemeConfig.getInstance().getSourceTextColor())));
            holder.g(R.id.ttdp_news_comment_count, "" + item.getCommentCount());
            holder.c(R.id.ttdp_news_comment_count, ThemeConfig.getInstance().getCommentTextSize());
            holder.d(R.id.ttdp_news_comment_count, Color.parseColor(ThemeConfig.getInstance().getCommentTextColor()));
            holder.c(R.id.ttdp_news_comment_text, ThemeConfig.getInstance().getCommentTextSize());
            holder.d(R.id.ttdp_news_comment_text, Color.parseColor(ThemeConfig.getInstance().getCommentTextColor()));
            // Read items get the dimmed title color
            if (item.isRead()) {
                // This is the same dimmed resource that onItemClick applies, and the read flag
                // lives on the item, so a clicked row keeps this color when it is rebound.
                holder.d(R.id.ttdp_news_title, AdContext.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
            } else {
                holder.d(R.id.ttdp_news_title, Color.parseColor(ThemeConfig.getInstance().getTitleTextColor()));
            }

            // This runs on every bind, so a row scrolled back into view reports again; a null
            // params or mListener skips the report.
            if (this.params != null && this.params.mListener != null) {
                HashMap eventParams = new HashMap();
                eventParams.put("group_id", item.getGroupId());
                eventParams.put("category_name", this.category);
                eventParams.put("enter_from", CategoryShowTracker.getEnterFrom(this.category));
                this.params.mListener.onDPNewsOtherC(eventParams);
            }
           // The view is final so the anonymous listener can capture it, and that listener also
           // captures this bind's position.
           final View dislikeView;
            if ((dislikeView = holder.b(R.id.ttdp_news_item_dislike)) != null) {
                  // The size is 20 dp converted to pixels.
                  ViewUtils.setViewSize(dislikeView, ViewUtils.dpToPx(20.0F));
                 holder.e(R.id.ttdp_news_item_dislike, new View.OnClickListener() {
                    public void onClick(View view) {
                      if (NewsItemView.this.listener != null) {
                          NewsItemView.this.listener.onItemClick(dislikeView, position);
                       }

                   }
                });
             }


        }
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        return false;
    }

    @Override
    public void onItemClick(com.bytedance.sdk.dp.proguard.ag.a_2 holder, Object data, int position) {
       if (holder != null && data instanceof NewsItem) {
           NewsItem item = (NewsItem) data;
            Logger2.d("NewsItemView", "click news item, start news detail page");
           // The item, category and params are passed through unchanged, so a null category or
           // params is passed through as well.
           DPNewsDetailActivity.a((DetailParams.create()).setRelatedSource(false, 0L).setCategory(this.category).setItem(item).setParams(this.params));
          if (this.params != null && this.params.mListener != null) {
               HashMap eventParams = new HashMap();
               eventParams.put("group_id", item.getGroupId());
               eventParams.put("category_name", this.category);
               eventParams.put("enter_from", CategoryShowTracker.getEnterFrom(this.category));
              this.params.mListener.onDPNewsItemClick(eventParams);
            }

          // The read flag is set after the click report, and the title is recolored on this holder
          // directly, so the change shows without waiting for a rebind.
          item.setRead(true);
           holder.d(R.id.ttdp_news_title, AdContext.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));



        }
    }

    @Override
    public Object getLayoutId() {
        return null;
    }

    /**
     * The mListener of these params receives both the bind and the click maps; if params is null,
     * neither map is sent.
     */
    public void setParams(DPWidgetNewsParams params) {
        this.params = params;
    }

    /**
     * If the listener is null, taps on the dislike view do nothing.
     */
    public void setListener(NewsCardAdapter.OnItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * A null category still yields "click_category" as enter_from but puts null into
     * category_name.
     */
    public void setCategory(String category) {
        this.category = category;
    }
}
