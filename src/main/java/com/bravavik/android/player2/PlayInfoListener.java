/*
 * A one-method callback that receives playback information as a PlayerEvent.
 */
package com.bravavik.android.player2;

import com.bravavik.android.bus.PlayerEvent;

public interface PlayInfoListener {
    void onPlayInfo(PlayerEvent playInfo);

}
