/*
 * Builds a single video card view from a feed item and optional card parameters, rendering one of
 * two layouts chosen by an integer style. The static create method constructs the view with the
 * shared application context from AdContext and calls bind, which stores the style, item and
 * parameters and then draws once through refresh and bindByStyle. Both layouts pick the cover URL
 * the same way, apply the hide flags from the parameters and install a click listener. A click
 * first opens the draw-play activity and then reports the item's group_id to the parameters'
 * listener. Each attach to a window reports a show event through that same listener.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.imageloader.ImageLoader;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.image.ImageRequest;
import com.bravavik.android.model.ImageInfo;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class VideoSingleCardView extends FrameLayout {

    /**
     * Style 1 selects the news layout; every other value, including this default of 0, selects the
     * normal layout.
     */
    private int style = 0;

    /**
     * Only bind assigns this and the params below; the params may be null, and every read of them
     * checks for that first.
     */
    private NewsItem feedItem;
    private DPWidgetVideoSingleCardParams cardParams;

    public VideoSingleCardView(@NonNull Context context) {
        super(context);
    }

    public static View create(DPWidgetVideoSingleCardParams params,
                                                      NewsItem feedItem, int style) {
        // The caller's own context is not used; the view is inflated against the shared context
        // and is fully bound before it is returned.
        VideoSingleCardView videoSingleCardView = new VideoSingleCardView(AdContext.getContext());
        videoSingleCardView.bind(style, feedItem, params);
        return videoSingleCardView;
    }


    /**
     * Each run inflates the layout into this view again and so appends another set of children;
     * bind is the only caller and runs it once per view.
     */
    private void refresh() {
        bindByStyle();
    }

    private void bind(int style, NewsItem item, DPWidgetVideoSingleCardParams params) {
        // Fields are stored before refresh because both bind methods read them instead of taking
        // arguments.
        this.style = style;
        feedItem = item;
        cardParams = params;

        refresh();
    }


    private void bindByStyle() {
        if (style == 1) {
            bindNewsStyle();
        } else {
            bindNormalStyle();
        }
    }

    private void bindNewsStyle() {
        // The layout is inflated before the null check, so with a null feedItem the card shows the
        // bare layout with no data and no click listener.
        inflate(AdContext.getContext(), R.layout.ttdp_video_single_card_news_view, this);
        DPRoundImageView imageView = (DPRoundImageView) this.findViewById(R.id.ttdp_video_single_card_news_cover);
        ImageView ivPlay = (ImageView) this.findViewById(R.id.ttdp_video_single_card_news_play);
        TextView tvTitle = (TextView) this.findViewById(R.id.ttdp_video_single_card_news_title);
        TextView tvDuration = (TextView) this.findViewById(R.id.ttdp_video_single_card_news_duration);
        TextView tvOther = (TextView) this.findViewById(R.id.ttdp_video_single_card_news_other);

        String coverUrl = null;
        if (feedItem == null) {
            return;
        }
        if (feedItem.getCoverImage() != null) {
            coverUrl = feedItem.getCoverImage().getUrl();
        }
        // Fallback example: with no cover image and an image list of two entries, the first
        // entry's URL is used; with neither, a null URL is passed to the loader.
        if (coverUrl == null && feedItem.getImageList() != null && !feedItem.getImageList().isEmpty()) {
            coverUrl = ((ImageInfo) feedItem.getImageList().get(0)).getUrl();
        }

        // The request is built first and its scaling is chosen below, so that the bitmap crop and
        // the ImageView scale type always match; into must run last, after scaling is set.
        ImageRequest request =
                ImageLoader.with(AdContext.getContext())
                        .load(coverUrl)
                        .tag("draw_video")
                        .config(Bitmap.Config.RGB_565)
                        .build();

        if (!ThemeConfig.getInstance().isCoverCenterInside()) {
            request.centerCrop();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            request.centerInside();
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        request.into(imageView);
        // 设置圆角
        imageView.setCornerRadius(ThemeConfig.getInstance().getCoverCornerRadius());
        // The hide flags only ever set views to GONE and never make them visible again.
        if (cardParams != null) {
            if (cardParams.mIsHidePlay) {
                ivPlay.setVisibility(GONE);
            }
        }

        if (cardParams != null) {
            if (cardParams.mIsHideTitle) {
                tvTitle.setVisibility(GONE);
            }
        }
        // The title text is set even when the title view is hidden.
        tvTitle.setText(feedItem.getTitle());
        tvDuration.setText(TimeFormatter.formatDuration(feedItem.getVideoDuration()));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuilder builder = new StringBuilder();
        // The info line is a fixed label, then the author name if it is non-empty, then the
        // comment count with a fixed suffix, and each part is followed by a space. For example,
        // author "A" with 3 comments gives the label, then " A 3", then the suffix and a trailing
        // space.
        builder.append("小视频").append(" ");
        if(feedItem.getAuthor() != null && !TextUtils.isEmpty(feedItem.getAuthor().getName())) {
            builder.append(feedItem.getAuthor().getName()).append(" ");
        }
        builder.append(feedItem.getCommentCount()).append("评论").append(" ");
        if (cardParams != null) {
            if (cardParams.mIsHideBottomInfo) {
                tvOther.setVisibility(GONE);
            }
        }
        tvOther.setText(builder.toString());

        // The detail page opens on every click; the click map with group_id is sent only when both
        // the params and their listener are non-null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(VideoSingleCardView.this);
                if (getCardParams(VideoSingleCardView.this) != null && getCardParams(VideoSingleCardView.this).mListener != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", getFeedItem(VideoSingleCardView.this).getGroupId());
                    getCardParams(VideoSingleCardView.this).mListener.onDPClick(map);
                }
            }
        });
    }

    /**
     * Static accessor that the anonymous click listeners use to read the current item.
     */
    public static NewsItem getFeedItem(VideoSingleCardView videoSingleCardView) {
        return videoSingleCardView.feedItem;
    }

    /**
     * Unlike the news style, this layout always center-crops the cover regardless of the theme
     * setting and sets no corner radius.
     */
    private void bindNormalStyle() {
        inflate(AdContext.getContext(), R.layout.ttdp_video_single_card_view, this);
        ImageView imageView = (ImageView) this.findViewById(R.id.ttdp_video_single_card_iv);
        TextView textView = (TextView) this.findViewById(R.id.ttdp_video_single_card_tv);
        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.ttdp_video_single_card_tv_bg);
        ImageView ivPlay = (ImageView) this.findViewById(R.id.ttdp_video_single_card_play);

        String coverUrl = null;
        if (feedItem == null) {
            return;
        }
        if (feedItem.getCoverImage() != null) {
            coverUrl = feedItem.getCoverImage().getUrl();
        }
        if (coverUrl == null && feedItem.getImageList() != null && !feedItem.getImageList().isEmpty()) {
            coverUrl = ((ImageInfo) feedItem.getImageList().get(0)).getUrl();
        }


        ImageLoader.with(AdContext.getContext())
                .load(coverUrl)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .build()
                .centerCrop()
                .into(imageView);
        if (cardParams != null) {
            if (cardParams.mIsHidePlay) {
                ivPlay.setVisibility(GONE);
            }
        }

        if (cardParams != null) {
            if (cardParams.mIsHideTitle) {
                // Hiding the title also hides the background container behind it.
                textView.setVisibility(GONE);
                relativeLayout.setVisibility(GONE);
            }
        }
        textView.setText(feedItem.getTitle());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(VideoSingleCardView.this);

                if (getCardParams(VideoSingleCardView.this) != null && getCardParams(VideoSingleCardView.this).mListener != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", getFeedItem(VideoSingleCardView.this).getGroupId());
                    getCardParams(VideoSingleCardView.this).mListener.onDPClick(map);
                }
            }
        });
    }

    public static DPWidgetVideoSingleCardParams getCardParams(VideoSingleCardView videoSingleCardView) {
        return videoSingleCardView.cardParams;
    }

    /**
     * Static entry point used by both click listeners; it delegates to openDetail.
     */
    public static void handleItemClick(VideoSingleCardView videoSingleCardView) {
        videoSingleCardView.openDetail();
    }

    private void openDetail() {
        // Without params the activity is started with an empty ad code id and no listeners;
        // otherwise the inner ad code id and both listeners are passed through.
        if (cardParams == null) {
            DPDrawPlayActivity.start(feedItem, "", null, null);
        } else {
            DPDrawPlayActivity.start(feedItem, cardParams.mVideoCardInnerAdCodeId, cardParams.mListener, cardParams.mAdListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger2.d("VideoSingleCardView", "onAttachedToWindow");
        // The show event needs params, a listener and an item. It fires on every attach, so a view
        // that is detached and attached again reports again.
        if (cardParams != null && cardParams.mListener != null && feedItem != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", feedItem.getGroupId());
            cardParams.mListener.onDPClientShow(map);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching only logs and sends no event.
        super.onDetachedFromWindow();
        Logger2.d("VideoSingleCardView", "onDetachedFromWindow");

    }

}
