/*
 * A list item holder that shows one ad video in a vertical feed, surrounded by like, comment,
 * share and music controls that are filled locally. The constructor builds an AdRequest sized to
 * the screen width and a computed max height. b() binds the child views and click handlers. c()
 * registers a visibility listener on the player event bus, resets the random like count and the
 * decoration, and attaches the ad view via showAd(). d() undoes this by unregistering, clearing
 * the frame and releasing the controller. Playback callbacks from the controller go to the
 * IDPAdListener registered for the request's slot key and to AdReporter.
 */
package com.bravavik.android.draw;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPMarqueeView;
import com.bytedance.sdk.dp.core.view.DPMusicLayout;
import com.bytedance.sdk.dp.core.view.like.DPLikeButton;
import com.bravavik.android.ad.AdController;
import com.bravavik.android.ad.AdManager;
import com.bravavik.android.ad.AdReporter;
import com.bravavik.android.ad.AdRequest;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.bus.PlayStateListener;
import com.bravavik.android.bus.PlayerEvent;
import com.bravavik.android.bus.PlayerEventBus;
import com.bravavik.android.event.VisibilityEvent;
import com.bravavik.android.like.LikeListener;
import com.bravavik.android.config.ThemeConfig;
import com.bravavik.android.utils.StringUtils;
import com.bravavik.android.utils.ToastUtils;
import com.bravavik.android.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DrawVideoAdHolder extends com.bytedance.sdk.dp.core.view.b.a_2<DrawItem> {
    /**
     * Position from the latest b() or c(); compared with VisibilityEvent positions and captured by
     * the playback listener.
     */
    private int position;

    private RelativeLayout controlLayout;
    private FrameLayout adFrame;
    private DPMusicLayout musicLayout;
    private ImageView commentIcon;
    private TextView commentText;
    private ImageView shareIcon;
    private TextView shareText;
    private DPLikeButton likeButton;
    private TextView likeText;
    private DPMarqueeView musicName;

    private Random random = new Random();
    /**
     * Displayed like count, seeded randomly in c() and moved by one per like toggle; it is used
     * only for the like label.
     */
    private int likeCount = 0;

    private com.bytedance.sdk.dp.proguard.s.e.a_2 callback;
    private AdController adController;
    private AdRequest adRequest;

    /**
     * Set false by showAd and true by the controller's onPlayStart; onContinue notifies only while
     * it is true.
     */
    private boolean paused;

    public DrawVideoAdHolder(String key, DPWidgetDrawParams params, com.bytedance.sdk.dp.proguard.s.e.a_2 callback) {
        this.callback = callback;
        int height = 0;
        int id = 0;
        if (params != null) {
            height = params.mAdOffset;
            id = params.hashCode();
        }
        // Width is the screen width in dp; the max height subtracts the clamped bottom margin and
        // params offset from the screen height. The id is params.hashCode(), or 0 when params is
        // null, in which case the offset is also 0.
        adRequest = new AdRequest(key, ViewUtils.pxToDp(ViewUtils.getScreenWidth(AdContext.getContext())), computeMaxHeight(height), "hotsoon_video_detail_draw", id);
    }

    @Override
    public Object a() {
        // Returns the item layout resource whose view ids b() looks up.
        return R.layout.ttdp_item_draw_video_ad;
    }

    @Override
    public void d() {
        // Unregistering first stops visibility events from reaching a holder whose frame is being
        // cleared; the controller is released and nulled, so the next showAd requests a new one.
        PlayerEventBus.getInstance().unregister(likeListener);
        adFrame.removeAllViews();
        if (adController != null) {
            adController.release();
            adController = null;
        }
        if (musicLayout != null) {
            musicLayout.d();
        }
        if (musicName != null) {
            musicName.d();
        }
    }

    @Override
    public void b(DrawItem data, int position, @NonNull View itemView) {
        this.position = position;
        controlLayout = itemView.findViewById(R.id.ttdp_draw_item_ad_control_layout);
        adFrame = itemView.findViewById(R.id.ttdp_draw_item_ad_frame);
        musicLayout = itemView.findViewById(R.id.ttdp_draw_item_ad_music_layout);
        commentIcon = itemView.findViewById(R.id.ttdp_draw_item_ad_comment_icon);
        commentText = itemView.findViewById(R.id.ttdp_draw_item_ad_comment);
        shareIcon = itemView.findViewById(R.id.ttdp_draw_item_ad_share_icon);
        shareText = itemView.findViewById(R.id.ttdp_draw_item_ad_share);
        likeButton = itemView.findViewById(R.id.ttdp_draw_item_ad_like_button);
        likeText = itemView.findViewById(R.id.ttdp_draw_item_ad_like);
        musicName = itemView.findViewById(R.id.ttdp_draw_item_ad_music_name);

        commentIcon.setOnClickListener(commentClickListener);
        commentText.setOnClickListener(commentClickListener);
        // Tapping the count text forwards to the like button, so both paths run the same onLiked
        // and onUnliked handlers.
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeButton != null) {
                    likeButton.performClick();
                }
            }
        });

        shareText.setOnClickListener(shareClickListener);
        shareIcon.setOnClickListener(shareClickListener);
        // A toggle only changes the local count and its label.
        likeButton.setOnLikeListener(new LikeListener() {
            @Override
            public void onLiked(DPLikeButton likeButton) {
                likeCount++;
                updateLikeCountText();
            }

            @Override
            public void onUnliked(DPLikeButton likeButton) {
                likeCount--;
                updateLikeCountText();
            }
        });
    }

    @Override
    public void c(boolean isSelect, DrawItem data, int position, @NonNull View itemView) {
        this.position = position;
        PlayerEventBus.getInstance().register(likeListener);

        updateBottomMargin();
        likeCount = randomLikeCount();
        updateLikeCountText();

        likeButton.setLiked(false);
        shareText.setText(R.string.ttdp_str_share_tag1);

        musicLayout.getIconView().setImageResource(R.drawable.ttdp_logo_pangle);
        musicLayout.b();
        musicName.setTextSize(ThemeConfig.getInstance().getMusicTextSize());
        musicName.setText("@穿山甲创作的原声");
        musicName.a();

        // Undoes any INVISIBLE left by an earlier VisibilityEvent before the ad is shown.
        adFrame.setVisibility(View.VISIBLE);
        showAd(position);
    }

    private void showAd(int position) {
        // Clearing first keeps the frame holding at most one ad view when the controller is
        // reused.
        adFrame.removeAllViews();
        paused = false;

        // Reuses the controller kept since the last d(); only when none exists is a new one
        // created. If creation fails, the frame stays empty and no listener is bound.
        AdController controller = adController != null ? adController : AdManager.getInstance().createController(adRequest);
        if (controller == null) {
            return;
        }

        adController = controller;
        // Rebinding on every show makes the listener capture the current position.
        bindAdListener(adController, position);
        View view = adController.getView();
        if (view != null) {
            adFrame.addView(view);
        }
    }

    private void bindAdListener(AdController controller, final int pos) {
        if (controller == null) {
            return;
        }
        controller.setEventListener(new AdController.VideoEventListener2() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onSizeChanged(int widthSize, int heightSize) {
            }

            // onPlayStart sets paused so a later onContinue is reported; in all callbacks,
            // notification and reporting happen only when AdManager's adListeners map is non-null.
            @Override
            public void onPlayStart() {
                // 开始播放
                paused = true;

                if (AdManager.getInstance().adListeners != null) {
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("ad_id", adRequest.getAdId());
                    extras.put("request_id", controller.getRequestId());

                    // 获取 ad listener
                    IDPAdListener adListener = AdManager.getInstance().adListeners.get(adRequest.getSlotKey());
                    // The listener is told only when callback.c() returns this holder's position;
                    // the report below is sent either way.
                    if (adListener != null && callback.c() == pos) {
                        adListener.onDPAdPlayStart(extras);
                    }
                    // 上报
                    AdReporter.getInstance().reportPlayStart(adRequest);
                }
            }

            @Override
            public void onProgress(long curTime, long totalTime) {
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onContinue() {
                // 继续播放
                if (AdManager.getInstance().adListeners != null) {
                    // A continue is reported only after a play start since showAd last set paused
                    // back to false.
                    if (paused) {
                        Map<String, Object> extras = new HashMap<>();
                        extras.put("ad_id", adRequest.getAdId());
                        extras.put("request_id", controller.getRequestId());

                        // 获取 ad listener
                        IDPAdListener adListener = AdManager.getInstance().adListeners.get(adRequest.getSlotKey());
                        if (adListener != null && callback.c() == pos) {
                            adListener.onDPAdPlayContinue(extras);
                        }
                        // 上报
                        AdReporter.getInstance().reportContinue(adRequest);
                    }
                }
            }

            @Override
            public void onPause() {
                // 暂停播放
                if (AdManager.getInstance().adListeners != null) {
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("ad_id", adRequest.getAdId());
                    extras.put("request_id", controller.getRequestId());

                    // 获取 ad listener
                    IDPAdListener adListener = AdManager.getInstance().adListeners.get(adRequest.getSlotKey());
                    // Unlike start, continue and complete, pause notifies the listener without the
                    // position check.
                    if (adListener != null) {
                        adListener.onDPAdPlayPause(extras);
                    }
                    // 上报
                    AdReporter.getInstance().reportPause(adRequest);
                }
            }

            @Override
            public void onComplete() {
                // 播放完毕
                if (AdManager.getInstance().adListeners != null) {
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("ad_id", adRequest.getAdId());
                    extras.put("request_id", controller.getRequestId());

                    // 获取 ad listener
                    IDPAdListener adListener = AdManager.getInstance().adListeners.get(adRequest.getSlotKey());
                    if (adListener != null && callback.c() == pos) {
                        adListener.onDPAdPlayComplete(extras);
                    }
                    // 上报
                    AdReporter.getInstance().reportComplete(adRequest);
                }
            }
        });
    }

    private void updateLikeCountText() {
        if (likeText != null) {
            likeText.setText(StringUtils.formatCount(likeCount, 2));
        }
    }

    private void updateBottomMargin() {
        // The theme margin is in dp and converted to px, then clamped to between 0 and half the
        // screen height in px; on a 2000 px tall screen a 1500 px margin becomes 1000.
        int margin = ViewUtils.dpToPx(ThemeConfig.getInstance().getBottomMarginDp());
        if (margin < 0) {
            margin = 0;
        }
        margin = Math.min(margin, ViewUtils.getScreenHeight(AdContext.getContext()) / 2);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) controlLayout.getLayoutParams();
        params.bottomMargin = margin;
        controlLayout.setLayoutParams(params);
    }

    /**
     * Roll 0 to 99: 0 to 4 (5%) gives 100000 to 1000000, 5 to 19 (15%) gives 0 to 1000, 20 to 39
     * (20%) gives 10000 to 100000, and 40 to 99 (60%) gives 1000 to 10000, all bounds inclusive.
     */
    private int randomLikeCount() {
        int number = random.nextInt(100);
        if (number < 5) {
            return random.nextInt(900001) + 100000;
        } else if (number < 20) {
            return random.nextInt(1001);
        } else if (number < 40) {
            return random.nextInt(90001) + 10000;
        } else {
            return random.nextInt(9001) + 1000;
        }
    }

    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Comment taps only show a toast.
            ToastUtils.show(v.getContext(), v.getResources().getString(R.string.ttdp_str_no_comment_tip));
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Share taps are passed to the callback with a null second argument; nothing happens
            // when the callback is null.
            if (callback != null) {
                callback.c(v, null);
            }
        }
    };

    /**
     * Handles only VisibilityEvent, making the ad frame INVISIBLE or VISIBLE when the event's
     * position matches this holder's; other events and any thrown error are ignored.
     */
    private PlayStateListener likeListener = new PlayStateListener() {
        @Override
        public void onEvent(PlayerEvent event) {
            try {
                if (event instanceof VisibilityEvent) {
                    VisibilityEvent visibilityEvent = (VisibilityEvent) event;
                    if (position == visibilityEvent.getPosition()) {
                        adFrame.setVisibility(visibilityEvent.isHidden() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Clamps a dp value to the range 0 to half the screen height in dp.
     */
    private static int clampHeight(int iap) {
        if (iap < 0) {
            iap = 0;
        }
        return Math.min(iap, ViewUtils.pxToDp(ViewUtils.getScreenHeight(AdContext.getContext()) / 2.f));
    }

    /**
     * Example: with an 800 dp screen, a 60 dp bottom margin and offset 0, the max height is 740
     * dp; an offset of 500 is clamped to 400, giving 340 dp.
     */
    public static int computeMaxHeight(int verticalOffset) {
        return ViewUtils.pxToDp(ViewUtils.getScreenHeight(AdContext.getContext())) - clampHeight(ThemeConfig.getInstance().getBottomMarginDp()) - clampHeight(verticalOffset);
    }
}
