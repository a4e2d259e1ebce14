// Stand-in for ByteDance's content SDK (DP SDK, closed): the detail page's video view. It plays
// through the tree's player (player/PlayerFactory: TTVideoPlayer over TTVideoEngine) on a texture
// view (player2/PlayerLayer), hands the player's callbacks, with TTVideoPlayer's meanings, to its
// video listener and to its layers (player2/PlayerView), and tells its layers and its layer
// listener of the layers' events: 5000 asks for full screen and 5001 to leave it, which the view
// answers with 31 (full screen) and 32 (back in the page).
package com.bytedance.sdk.dp.core.vod;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.bravavik.android.bus.PlayerEvent;
import com.bravavik.android.model.MediaSource;
import com.bravavik.android.model.VideoInfo;
import com.bravavik.android.model.VideoUrl;
import com.bravavik.android.player.BasePlayer;
import com.bravavik.android.player.PlayerFactory;
import com.bravavik.android.player2.MediaControl;
import com.bravavik.android.player2.PlayInfoListener;
import com.bravavik.android.player2.PlaybackCallback;
import com.bravavik.android.player2.PlayerLayer;
import com.bravavik.android.player2.PlayerView;
import com.bravavik.android.video.PlayerCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DPPlayerView extends FrameLayout implements MediaControl, PlayerCallback {
    private final List<PlayerView> layers = new ArrayList<>();
    private final RenderLayer render;
    private BasePlayer player;
    private PlaybackCallback videoListener;
    private PlayInfoListener layerListener;
    private boolean looping;
    private boolean fullScreen;
    private VideoInfo video;
    private MediaSource source;

    public DPPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        render = new RenderLayer(context);
        addView(render.getContentView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoListener(PlaybackCallback listener) {
        videoListener = listener;
    }

    public void setLayerListener(PlayInfoListener listener) {
        layerListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    /** Adds a layer over the video. */
    public void c(PlayerView layer) {
        layers.add(layer);
        addView(layer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layer.bindController(this, this);
        layer.setListener(this::d);
    }

    /** Tells the layers and the layer listener of an event; 5000 and 5001 switch full screen. */
    public void d(PlayerEvent event) {
        if (event.getType() == 5000 || event.getType() == 5001) {
            boolean wanted = event.getType() == 5000;
            if (wanted == fullScreen) return;
            fullScreen = wanted;
            event = PlayerEvent.create(wanted ? 31 : 32);
        }
        for (PlayerView layer : layers) {
            if (layer instanceof PlayInfoListener) ((PlayInfoListener) layer).onPlayInfo(event);
        }
        if (layerListener != null) layerListener.onPlayInfo(event);
    }

    public void setUrl(VideoInfo video) {
        this.video = video;
        this.source = null;
        if (player != null) open();
    }

    public void setUrl(MediaSource source) {
        this.source = source;
        this.video = null;
        if (player != null) open();
    }

    private void open() {
        if (player == null) {
            player = PlayerFactory.create(getContext());
            player.setListener(callbacks);
            player.bindListener();
            player.setLooping(looping);
            render.setRenderer(player);
        }
        if (video != null && video.getUrlList() != null && !video.getUrlList().isEmpty()) {
            VideoUrl url = video.getUrlList().get(0);
            player.setDirectUrl(url.getUrl(), Collections.singletonMap("file_hash", url.getKey()));
        } else if (source != null) {
            player.setDataSource(source);
        }
    }

    /** Releases the player; the next start opens the video anew. */
    public void b() {
        if (player != null) player.release();
        player = null;
    }

    /** Starts (or continues) the video. */
    public void f() {
        if (player == null) open();
        player.start();
    }

    /** Pauses the video. */
    public void g() {
        if (player != null) player.pause();
    }

    /** Whether the video plays. */
    public boolean h() {
        return player != null && player.isPlaying();
    }

    public long getWatchedDuration() {
        return player == null ? 0 : player.getWatchedDuration();
    }

    @Override
    public void start() {
        f();
    }

    @Override
    public void pause() {
        g();
    }

    @Override
    public void seekTo(long ms) {
        if (player != null) player.seekTo(ms);
    }

    @Override
    public int getBufferedPercentage() {
        return player == null ? 0 : player.getLoadedProgress();
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return h();
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /** The player's callbacks, to the listener and to every layer. */
    private final PlaybackCallback callbacks = new PlaybackCallback() {
        private List<PlaybackCallback> targets() {
            List<PlaybackCallback> targets = new ArrayList<>(layers);
            if (videoListener != null) targets.add(videoListener);
            return targets;
        }

        @Override
        public void onPrepared() {
            for (PlaybackCallback t : targets()) t.onPrepared();
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            for (PlaybackCallback t : targets()) t.onVideoSizeChanged(width, height);
        }

        @Override
        public void onProgress(long ms) {
            for (PlaybackCallback t : targets()) t.onProgress(ms);
        }

        @Override
        public void onCompletion() {
            for (PlaybackCallback t : targets()) t.onCompletion();
        }

        @Override
        public void onError(int what, String msg, Throwable e) {
            for (PlaybackCallback t : targets()) t.onError(what, msg, e);
            // a failed player is dropped: the next start opens the video anew
            b();
        }

        /** The video's size, as TTVideoPlayer reports it. */
        @Override
        public void onBufferingUpdate(int width, int height) {
            render.onSizeChanged(width, height);
            for (PlaybackCallback t : targets()) t.onBufferingUpdate(width, height);
        }

        @Override
        public void onReleased() {
            for (PlaybackCallback t : targets()) t.onReleased();
        }
    };

    /** The texture the video is drawn on, kept to the video's aspect ratio. */
    private static class RenderLayer implements PlayerLayer {
        private final TextureView texture;

        RenderLayer(Context context) {
            texture = new TextureView(context);
        }

        @Override
        public View getContentView() {
            return texture;
        }

        @Override
        public void setRenderer(BasePlayer renderer) {
            SurfaceTexture surfaceTexture = texture.getSurfaceTexture();
            if (surfaceTexture == null) {
                surfaceTexture = new SurfaceTexture(false);
                texture.setSurfaceTexture(surfaceTexture);
            }
            renderer.setSurface(new Surface(surfaceTexture));
        }

        @Override
        public void onSizeChanged(int width, int height) {
            View parent = (View) texture.getParent();
            if (width <= 0 || height <= 0 || parent == null || parent.getWidth() == 0) return;
            float scale = Math.min(parent.getWidth() / (float) width, parent.getHeight() / (float) height);
            LayoutParams params = new LayoutParams((int) (width * scale), (int) (height * scale), android.view.Gravity.CENTER);
            texture.setLayoutParams(params);
        }

        @Override
        public void release() {
            SurfaceTexture surfaceTexture = texture.getSurfaceTexture();
            if (surfaceTexture != null) surfaceTexture.release();
        }
    }
}
