// Stand-in for ByteDance's content SDK (DP SDK, closed): what the player view's layers share. A
// layer is a view over the video that hears the player's callbacks (with TTVideoPlayer's meanings:
// onCompletion the first frame, onReleased the end, onVideoSizeChanged -41/-42 playing/paused) and
// the view's events, drives the video through its MediaControl and posts its own events.
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravavik.android.bus.PlayerEvent;
import com.bravavik.android.player2.MediaControl;
import com.bravavik.android.player2.PlayInfoListener;
import com.bravavik.android.player2.PlayerView;
import com.bravavik.android.video.PlayerCallback;

abstract class BaseLayer extends FrameLayout implements PlayerView, PlayInfoListener {
    protected MediaControl control;
    protected PlayerCallback host;
    protected PlayInfoListener listener;

    BaseLayer(Context context) {
        super(context);
    }

    @Override
    public void setListener(PlayInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindController(@NonNull MediaControl control, @NonNull PlayerCallback callback) {
        this.control = control;
        this.host = callback;
    }

    @Override
    public View getView() {
        return this;
    }

    protected void post(int type) {
        if (listener != null) listener.onPlayInfo(PlayerEvent.create(type));
    }

    @Override
    public void onPlayInfo(PlayerEvent event) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onProgress(long ms) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onError(int what, String msg, Throwable e) {
    }

    @Override
    public void onBufferingUpdate(int status, int progress) {
    }

    @Override
    public void onReleased() {
    }
}
