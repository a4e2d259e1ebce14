/*
 * Fills one card of a two-column video grid from a NewsItem. getLayoutId inflates the card layout
 * and sizes it from the RecyclerView's current width, using calcCardWidth and calcCardHeight.
 * convert picks a cover URL and passes the title, author name, like count and avatar URL to the
 * holder against the card's view ids, then installs the close, avatar and author click listeners.
 * setRecyclerView must run before getLayoutId, and setCallback before any card is clicked.
 */
package com.bravavik.android.grid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.model.ImageInfo;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.adapter.ItemDelegate;
import com.bravavik.android.utils.StringUtils;
import com.bravavik.android.utils.ViewUtils;
import com.bravavik.android.core.AdContext;

import java.util.HashMap;
import java.util.Map;

public class GridItemBinder extends ItemDelegate {

    /**
     * Serves as the inflate parent, so the card gets layout params without being attached, and as
     * the width source for card sizing.
     */
    private RecyclerView recyclerView;
    /**
     * Read only when a close, avatar or author view is clicked, not when the card is bound.
     */
    private GridAdapter.DislikeCallback callback;
    /**
     * Optional: when it is null or has no mListener, clicks skip the host avatar and author-name
     * notifications but still call the callback and GridTracker.
     */
    private DPWidgetGridParams gridParams;

    @Override
    public Object getLayoutId() {
        View view = LayoutInflater.from(AdContext.getContext()).inflate(R.layout.ttdp_item_grid_video, recyclerView, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            int width = recyclerView.getWidth();
            // The width is 0 before the RecyclerView is laid out; the XML size is then kept, while
            // the params are still set back on the view.
            if (width > 0) {
                layoutParams.width = calcCardWidth(width);
                layoutParams.height = calcCardHeight(width);
            }
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    //平均分2份
    public static int calcCardWidth(int width) {
        // Half the container minus one dp, with integer division: for a width of 1080 and
        // dpToPx(1.0f) returning 3, the card is 540 - 3 = 537 px.
        return width / 2 - ViewUtils.dpToPx(1.0f);
    }

    //卡片高宽比
    public static int calcCardHeight(int width) {
        // Scales the card width, not the container width, and truncates: 537 * 1.6149733 ≈ 867.2,
        // giving 867 px.
        return (int) (calcCardWidth(width) * 1.6149733f);
    }

    @Override
    public void convert(final a_2 holder, Object obj, final int position) {
        if (holder == null || !(obj instanceof NewsItem)) {
            return;
        }
        final NewsItem item = (NewsItem) obj;
        // The cover falls back from the video cover URL to the first image-list entry, and stays
        // null when neither exists.
        String cover = null;
        if (item.getVideoCover() != null) {
            cover = item.getVideoCover().getUrl();
        }
        if (cover == null && item.getImageList() != null && !item.getImageList().isEmpty()) {
            cover = ((ImageInfo) item.getImageList().get(0)).getUrl();
        }
        holder.f(R.id.ttdp_grid_item_layout, item);
        holder.i(R.id.ttdp_grid_item_cover, true);
        holder.h(R.id.ttdp_grid_item_cover, cover, ViewUtils.getScreenWidth(AdContext.getContext()) / 2, ViewUtils.getScreenHeight(AdContext.getContext()) / 2);
        holder.g(R.id.ttdp_grid_item_desc, item.getTitle());
        holder.d(R.id.ttdp_grid_item_desc, ThemeConfig.getInstance().getDescColor());
        // The author name is cut by StringUtils.truncate with a limit of 12, and a missing author
        // shows an empty string.
        holder.g(R.id.ttdp_grid_item_author, item.getAuthor() == null ? "" : StringUtils.truncate(item.getAuthor().getName(), 12));
        holder.d(R.id.ttdp_grid_item_author, ThemeConfig.getInstance().getAuthorColor());
        holder.g(R.id.ttdp_grid_item_like, StringUtils.formatCount(item.getDiggCount(), 2) + "赞");
        holder.h(R.id.ttdp_grid_item_avatar, item.getAuthor() == null ? null : item.getAuthor().getAvatarUrl(), ViewUtils.dpToPx(10.0f), ViewUtils.dpToPx(10.0f));
        ViewUtils.setViewSize(holder.b(R.id.ttdp_grid_item_close), ViewUtils.dpToPx(20.0f));
        ViewUtils.setViewSize(holder.b(R.id.ttdp_grid_item_avatar), 10);
        // Each listener captures the position and item from bind time, so a card must be rebound
        // after the list shifts to report the new index.
        holder.e(R.id.ttdp_grid_item_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDislike(holder.b(R.id.ttdp_grid_item_close), position);
            }
        });
        // Avatar and author clicks follow the same order: onItemClick, then a host map holding
        // group_id and the fixed category, then GridTracker. They differ only in the listener
        // method and the tracker event.
        holder.e(R.id.ttdp_grid_item_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(item, position);
                if (gridParams != null && gridParams.mListener != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", item.getGroupId());
                    map.put("category_name", "hotsoon_video");
                    gridParams.mListener.onDPClickAvatar(map);
                }
                GridTracker.getInstance().reportAvatarClick(item);
            }
        });
        holder.e(R.id.ttdp_grid_item_author, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(item, position);
                if (gridParams != null && gridParams.mListener != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", item.getGroupId());
                    map.put("category_name", "hotsoon_video");
                    gridParams.mListener.onDPClickAuthorName(map);
                }
                GridTracker.getInstance().reportAvatarIdClick(item);
            }
        });
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        // Any NewsItem matches, and convert repeats the type check, returning early for anything
        // else.
        return obj instanceof NewsItem;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setGridParams(DPWidgetGridParams gridParams) {
        this.gridParams = gridParams;
    }

    public void setCallback(GridAdapter.DislikeCallback callback) {
        this.callback = callback;
    }
}
