// Replaces DKVideoPlayer 3.2's com.dueeeke.videoplayer (not on Maven Central; its later release is
// served as xyz.doikki.android.dkplayer:dkplayer-java): hands on to xyz.doikki.videoplayer.
package com.dueeeke.videoplayer.player;

/** A media player a {@link VideoView} plays through (the xyz.doikki one). */
public abstract class AbstractPlayer extends xyz.doikki.videoplayer.player.AbstractPlayer {
}
