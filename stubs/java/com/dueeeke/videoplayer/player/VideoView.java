// Replaces DKVideoPlayer 3.2's com.dueeeke.videoplayer (not on Maven Central; its later release is
// served as xyz.doikki.android.dkplayer:dkplayer-java): hands on to xyz.doikki.videoplayer.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DKVideoPlayer's video view under its 3.2 name: xyz.doikki's BaseVideoView, which plays a URL
 * through the configured player and shows it in a render view under its controller.
 */
public class VideoView<P extends xyz.doikki.videoplayer.player.AbstractPlayer>
        extends xyz.doikki.videoplayer.player.BaseVideoView<P> {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
