// Replaces DKVideoPlayer 3.2's com.dueeeke.videoplayer (not on Maven Central; its later release is
// served as xyz.doikki.android.dkplayer:dkplayer-java): hands on to xyz.doikki.videoplayer.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;

/** DKVideoPlayer's controller base under its 3.2 name: xyz.doikki's BaseVideoController. */
public abstract class BaseVideoController extends xyz.doikki.videoplayer.controller.BaseVideoController {

    public BaseVideoController(Context context) {
        super(context);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
