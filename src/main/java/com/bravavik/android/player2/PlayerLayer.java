/*
 * A layer that supplies a content view, takes a renderer, reacts to resizing and can be released.
 */
package com.bravavik.android.player2;

import android.view.View;

import com.bravavik.android.player.BasePlayer;

public interface PlayerLayer {

    View getContentView();

    void setRenderer(BasePlayer renderer);

    void onSizeChanged(int width, int height);

    void release();
}
