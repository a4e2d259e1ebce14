/*
 * A playback-callback receiver that exposes its root view, is driven through bindController and
 * reports playback info to a PlayInfoListener.
 */
package com.bravavik.android.player2;

import android.view.View;

import androidx.annotation.NonNull;

import com.bravavik.android.video.PlayerCallback;

public interface PlayerView extends com.bravavik.android.player2.PlaybackCallback {

    void setListener(PlayInfoListener playInfoListener);

    void bindController(@NonNull MediaControl control, @NonNull PlayerCallback callback);

    View getView();

}
