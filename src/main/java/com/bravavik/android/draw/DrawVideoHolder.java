/*
 * Binds one NewsItem into a video cell and runs its player. b fills the views, sets the click
 * handlers and watches the TextureView; onSelected builds and starts a player; e and f pause and
 * resume it; and c with selected false, d or release let it go. The surface and the player can
 * arrive in either order, so whichever comes second takes the other. The playing flag keeps pause,
 * resume and over from being reported twice, and every report to the host's IDPDrawListener goes
 * through tell with a map built from the current feed.
 */
package com.bravavik.android.draw;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravavik.android.core.AdContext;
import com.bravavik.android.model.CommentResponse;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.model.VideoUrl;
import com.bravavik.android.player.BasePlayer;
import com.bravavik.android.player.PlayerFactory;
import com.bravavik.android.player2.PlaybackCallback;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.like.DPLikeButton;
import com.bravavik.android.like.LikeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A video cell of the draw feed: plays its video while selected, and shows its title, author and
 * counts. A like is sent to the content server (digg / undigg); comment and share open the
 * page's comment panel and more sheet. Each action is told to the host's draw listener.
 */
public class DrawVideoHolder extends com.bytedance.sdk.dp.core.view.b.a_2<DrawItem> {
    private final DPWidgetDrawParams params;
    private final com.bytedance.sdk.dp.proguard.s.e.a_2 callback;
    private final DrawEventTracker tracker = new DrawEventTracker();
    /**
     * Set by b; the click handlers, onSelected, sendLike and map all read it, so b must run first.
     */
    private NewsItem feed;
    /**
     * Built in onSelected and set back to null by stopPlayer, so null means no video is loaded.
     */
    private BasePlayer player;
    /**
     * Made from the TextureView's surface texture; released and cleared when that texture is
     * destroyed.
     */
    private Surface surface;
    private ImageView cover;
    private TextView likeText;
    /**
     * True from a start until the next pause or stop.
     */
    private boolean playing;

    public DrawVideoHolder(DPWidgetDrawParams params, com.bytedance.sdk.dp.proguard.s.e.a_2 callback) {
        this.params = params;
        this.callback = callback;
    }

    public NewsItem getFeed() {
        return feed;
    }

    @Override
    public Object a() {
        return R.layout.ttdp_item_draw_video;
    }

    @Override
    public void b(DrawItem data, int position, @NonNull View itemView) {
        // Only NewsItem entries may be bound here; another DrawItem such as AdPlaceholder fails
        // the cast with ClassCastException.
        feed = (NewsItem) data;
        cover = itemView.findViewById(R.id.ttdp_draw_item_cover);
        if (feed.getVideo() != null) Glide.with(itemView.getContext()).load(feed.getVideo().getCoverUrl()).into(cover);
        ((TextView) itemView.findViewById(R.id.ttdp_draw_item_title)).setText(feed.getTitle());
        TextView author = itemView.findViewById(R.id.ttdp_draw_item_author);
        // No author gives an empty name and no avatar load; an author named daily shows "@daily".
        author.setText(feed.getAuthor() == null ? "" : "@" + feed.getAuthor().getName());
        author.setOnClickListener(v -> tell(l -> l.onDPClickAuthorName(map())));
        ImageView avatar = itemView.findViewById(R.id.ttdp_draw_item_avatar);
        if (feed.getAuthor() != null) Glide.with(itemView.getContext()).load(feed.getAuthor().getAvatarUrl()).into(avatar);
        avatar.setOnClickListener(v -> tell(l -> l.onDPClickAvatar(map())));
        ((TextView) itemView.findViewById(R.id.ttdp_draw_item_comment)).setText(StringUtils.formatCount(feed.getCommentCount(), 1));
        // The comment icon and its count share this listener, so either one records the comment
        // entry, tells the host and hands the view and feed to callback.b.
        View.OnClickListener comment = v -> {
            tracker.onCommentEnter(feed, 0, 0);
            tell(l -> l.onDPClickComment(map()));
            if (callback != null) callback.b(v, feed);
        };
        itemView.findViewById(R.id.ttdp_draw_item_comment_icon).setOnClickListener(comment);
        itemView.findViewById(R.id.ttdp_draw_item_comment).setOnClickListener(comment);
        // The share icon and its text share this listener, which hands the view and feed to
        // callback.c.
        View.OnClickListener share = v -> {
            if (callback != null) callback.c(v, feed);
        };
        itemView.findViewById(R.id.ttdp_draw_item_share_icon).setOnClickListener(share);
        itemView.findViewById(R.id.ttdp_draw_item_share).setOnClickListener(share);
        likeText = itemView.findViewById(R.id.ttdp_draw_item_like);
        likeText.setText(StringUtils.formatCount(feed.getDiggCount(), 1));
        DPLikeButton like = itemView.findViewById(R.id.ttdp_draw_item_like_button);
        like.setLiked(feed.isDigged());
        // Tapping the count performs a click on the like button.
        likeText.setOnClickListener(v -> like.performClick());
        like.setOnLikeListener(new LikeListener() {
            @Override
            public void onLiked(DPLikeButton button) {
                sendLike(true);
            }

            @Override
            public void onUnliked(DPLikeButton button) {
                sendLike(false);
            }
        });
        TextureView texture = itemView.findViewById(R.id.ttdp_draw_item_video);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                // A player that already exists gets the new surface here; otherwise onSelected
                // passes it on later.
                if (player != null) player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture st) {
                if (surface != null) surface.release();
                surface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture st) {
            }
        });
    }

    /** The like is counted at once and set to the server's count when it answers. */
    private void sendLike(final boolean liked) {
        feed.setDigged(liked);
        // The count is clamped at zero: an unlike at 0 stays 0 rather than -1, and a like at 12
        // shows 13.
        feed.setDiggCount(Math.max(0, feed.getDiggCount() + (liked ? 1 : -1)));
        likeText.setText(StringUtils.formatCount(feed.getDiggCount(), 1));
        tracker.onLikeChanged(liked, feed, 0, 0, 0);
        tell(l -> l.onDPClickLike(liked, map()));
        // onFailure does nothing, so after an error the count stays as set above.
        Callback2<CommentResponse> answer = new Callback2<CommentResponse>() {
            @Override
            public void onSuccess(CommentResponse result) {
                feed.setDiggCount(result.getDiggCount());
                likeText.setText(StringUtils.formatCount(feed.getDiggCount(), 1));
            }

            @Override
            public void onFailure(int code, String message, @Nullable CommentResponse partialData) {
            }
        };
        // A like calls fetchComments and an unlike calls loadCommentReplies, each with the group
        // id, and both answers go to the same callback.
        if (liked) ApiClient.getInstance().fetchComments(null, feed.getGroupId(), answer);
        else ApiClient.getInstance().loadCommentReplies(null, feed.getGroupId(), answer);
    }

    @Override
    public void c(boolean selected, DrawItem data, int position, @NonNull View itemView) {
        // Only losing selection stops the player; becoming selected does nothing here, since
        // playback starts in onSelected.
        if (!selected && player != null) stopPlayer();
    }

    /** Starts this cell's video (the page has selected it). */
    public void onSelected() {
        // An existing player is kept and only started again, so its source is set once per player.
        if (player == null) {
            player = PlayerFactory.create(AdContext.getContext());
            player.setListener(playback);
            player.bindListener();
            player.setLooping(false);
            if (surface != null) player.setSurface(surface);
            // The first url of the video's list wins and its key goes along as the file_hash
            // header; without any url the MediaSource from video_model is used, and with neither
            // the player gets no source.
            if (feed.getVideo() != null && feed.getVideo().getUrlList() != null && !feed.getVideo().getUrlList().isEmpty()) {
                VideoUrl url = feed.getVideo().getUrlList().get(0);
                Map<String, String> headers = new HashMap<>();
                headers.put("file_hash", url.getKey());
                player.setDirectUrl(url.getUrl(), headers);
            } else if (feed.getMediaSource() != null) {
                player.setDataSource(feed.getMediaSource());
            }
        }
        tracker.reset();
        player.start();
        playing = true;
        tracker.onPlayStart(feed, 0, 0, 0);
        tell(l -> l.onDPVideoPlay(map()));
    }

    @Override
    public void e() {
        // With no player, or already paused, nothing is paused or reported.
        if (player != null && playing) {
            player.pause();
            playing = false;
            tracker.onPause(feed, 0, 0);
            tell(l -> l.onDPVideoPause(map()));
        }
    }

    @Override
    public void f() {
        // With no player, or already playing, nothing is started or reported.
        if (player != null && !playing) {
            player.start();
            playing = true;
            tracker.onContinue(feed, 0, 0);
            tell(l -> l.onDPVideoContinue(map()));
        }
    }

    private void stopPlayer() {
        // Over is reported only if the video was playing; the cover shows again until the playback
        // callback hides it after the next start.
        if (playing) tell(l -> l.onDPVideoOver(map()));
        playing = false;
        player.release();
        player = null;
        cover.setVisibility(View.VISIBLE);
    }

    @Override
    public void d() {
        // d and release both go through stopPlayer, and only when a player exists.
        release();
    }

    public void release() {
        if (player != null) stopPlayer();
    }

    /**
     * One callback serves every player this holder builds, since each new player gets it in
     * onSelected.
     */
    private final PlaybackCallback playback = new PlaybackCallback() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onProgress(long ms) {
        }

        /** The first frame is on screen (TTVideoPlayer reports it under this name). */
        @Override
        public void onCompletion() {
            // Hides the cover so the video underneath shows.
            cover.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onError(int what, String msg, Throwable e) {
        }

        @Override
        public void onBufferingUpdate(int status, int progress) {
        }

        /** The video played to its end (TTVideoPlayer reports it under this name). */
        @Override
        public void onReleased() {
            // The duration passed is 0 when the player is already gone.
            tracker.onPlayEnd(feed, 0, 0, player == null ? 0 : player.getDuration(), 100, 0);
            tell(l -> l.onDPVideoCompletion(map()));
            if (callback != null) callback.b();
            // Seeking to 0 and starting again replays the video even though looping is off, so
            // each replay reports completion again.
            if (player != null) {
                player.seekTo(0);
                player.start();
            }
        }
    };

    /**
     * Built fresh for each report; author_name is left out when there is no author.
     */
    private Map<String, Object> map() {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", feed.getGroupId());
        map.put("title", feed.getTitle());
        map.put("category", feed.getCategory());
        map.put("video_duration", feed.getVideoDuration());
        if (feed.getAuthor() != null) map.put("author_name", feed.getAuthor().getName());
        return map;
    }

    /**
     * A one-method type so each report can be written as a lambda.
     */
    private interface Call {
        void on(IDPDrawListener listener);
    }

    /**
     * Does nothing without params or a listener, and swallows any throw from the listener, so an
     * exception in the host's code does not reach the click handler or player callback.
     */
    private void tell(Call call) {
        if (params != null && params.mListener != null) {
            try {
                call.on(params.mListener);
            } catch (Throwable ignored) {
            }
        }
    }
}
