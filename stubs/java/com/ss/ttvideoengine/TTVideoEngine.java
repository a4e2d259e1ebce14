// Stand-in for ByteDance's TTVideoEngine (closed video engine; no registry serves it): the members
// the content feed's player calls, handing on to Android's MediaPlayer. Preload tasks, app info and
// the data loader are accepted and do nothing.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.util.Map;

public class TTVideoEngine {
    private final MediaPlayer player = new MediaPlayer();
    private VideoEngineListener listener;
    private int playbackState;
    private boolean prepared;
    private boolean playWhenPrepared;
    private String source;

    public TTVideoEngine(Context context, int type) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) {
                listener.onPrepared(this);
                listener.onVideoSizeChanged(this, mp.getVideoWidth(), mp.getVideoHeight());
            }
            if (playWhenPrepared) play();
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) listener.onCompletion(this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onError(new com.ss.ttvideoengine.utils.Error("", what, extra, "media player error"));
            return true;
        });
    }

    public static String getEngineVersion() {
        return "media-player";
    }

    public static void setAppInfo(Context context, Map<String, Object> info) {
    }

    public static void setStringValue(int key, String value) {
    }

    public static void setIntValue(int key, int value) {
    }

    public static void startDataLoader(Context context) {
    }

    public static void addTask(String key, String videoId, String url, long size) {
    }

    public static void addTask(VideoModel model, Resolution resolution, long size) {
    }

    /**
     * The resolution is ignored in this stub and the given URL plays as it is, unlike
     * TTVideoEngine, which picks that resolution from the video model.
     */
    public void configResolution(Resolution resolution) {
    }

    public void setIntOption(int key, int value) {
    }

    public void setNetworkClient(TTVNetClient client) {
    }

    public void setSubTag(String tag) {
    }

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    /**
     * The speed in params is ignored in this stub, so playback stays at normal speed, unlike
     * TTVideoEngine, which plays at the given speed.
     */
    public void setPlaybackParams(PlaybackParams params) {
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setVideoModel(VideoModel model) {
        if (model != null && model.url != null) setDirectUrlUseDataLoader(model.url, null);
    }

    public void setDirectUrlUseDataLoader(String url, String key) {
        if (url == null || url.equals(source)) return;
        try {
            source = url;
            prepared = false;
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            if (listener != null) listener.onError(new com.ss.ttvideoengine.utils.Error("", -1, -1, e.toString()));
        }
    }

    public void play() {
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        boolean first = player.getCurrentPosition() == 0 && playbackState != 2;
        player.start();
        setState(1);
        if (first && listener != null) listener.onRenderStart(this);
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared) player.pause();
        setState(2);
    }

    public void stop() {
        playWhenPrepared = false;
        if (prepared) player.stop();
        prepared = false;
        source = null;
        setState(0);
    }

    public void release() {
        player.release();
        setState(0);
    }

    private void setState(int state) {
        if (playbackState == state) return;
        playbackState = state;
        if (listener != null) listener.onPlaybackStateChanged(this, state);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public float getMaxVolume() {
        return 1f;
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void seekTo(int timeMs, SeekCompletionListener listener) {
        if (prepared) player.seekTo(timeMs);
        if (listener != null) listener.onCompletion(prepared);
    }

    public int getCurrentPlaybackTime() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getWatchedDuration() {
        return getCurrentPlaybackTime();
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /**
     * This stub gives a fixed value, 0 until the player is prepared and 100 after, unlike
     * TTVideoEngine, which reports how much of the video has buffered.
     */
    public int getLoadedProgress() {
        return prepared ? 100 : 0;
    }
}
