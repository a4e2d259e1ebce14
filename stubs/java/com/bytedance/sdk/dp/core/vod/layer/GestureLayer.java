// Stand-in for ByteDance's content SDK (DP SDK, closed): the player's touch layer; a tap on the
// video pauses it or lets it play on.
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;

public class GestureLayer extends BaseLayer {
    public GestureLayer(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (control == null) return;
            if (control.isPlaying()) control.pause();
            else control.start();
        });
    }
}
