/*
 * Creates players, always a TTVideoPlayer, and reports the engine's version string.
 */
package com.bravavik.android.player;

import android.content.Context;

import com.ss.ttvideoengine.TTVideoEngine;

/**
 * 播放器创建
 */
public class PlayerFactory {

    public static BasePlayer create(Context context) {
        return new TTVideoPlayer(context);
    }

    public static String getEngineVersion() {
        return TTVideoEngine.getEngineVersion();
    }
}
