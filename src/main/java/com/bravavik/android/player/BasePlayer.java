/*
 * Defines the player contract that the rest of the program drives: source setup, surface,
 * transport controls and position and state queries. Each instance creates a MessageHandler on the
 * main looper with itself as the callback, so a subclass's handleMessage runs on the main thread.
 * Events go back to the caller through the PlaybackCallback set with setListener.
 */
package com.bravavik.android.player;

import android.os.Looper;
import android.view.Surface;

import com.bravavik.android.model.MediaSource;
import com.bravavik.android.utils.MessageHandler;
import com.bravavik.android.player2.PlaybackCallback;

import java.util.Map;

/**
 * 播放器抽象基类
 */
public abstract class BasePlayer implements MessageHandler.HandlerCallback {

    public PlaybackCallback listener;
    /**
     * Bound to the main looper, so messages sent through it are handled on the UI thread by this
     * object's handleMessage.
     */
    public MessageHandler handler;

    public BasePlayer() {
        this.handler = new MessageHandler(Looper.getMainLooper(), this);
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    /**
     * Attaches the engine callbacks; until this is called, no engine event reaches the listener.
     */
    public abstract void bindListener();

    public abstract void setSpeed(float rate);

    public abstract void setVolume(float left, float right);

    public abstract void seekTo(long timeMs);

    public abstract void setSurface(Surface surface);

    public abstract void setDataSource(MediaSource media);

    public abstract void setDirectUrl(String url, Map<String, String> headers);

    public abstract void setLooping(boolean looping);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract int getPlaybackState();

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getWatchedDuration();

    public abstract long getDuration();

    public abstract int getLoadedProgress();

    public abstract float getSpeed();
}
