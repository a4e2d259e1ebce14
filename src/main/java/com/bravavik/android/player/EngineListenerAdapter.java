/*
 * Empty base for anonymous VideoEngineListener implementations.
 */
package com.bravavik.android.player;

import com.ss.ttvideoengine.VideoEngineListener;

public abstract class EngineListenerAdapter implements VideoEngineListener {
}
