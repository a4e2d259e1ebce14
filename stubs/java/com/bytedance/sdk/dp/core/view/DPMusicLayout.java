// Stand-in for ByteDance's content SDK (DP SDK, closed): the spinning music disc of a draw cell.
// b() starts the spin, d() stops it.
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DPMusicLayout extends FrameLayout {
    private final ImageView icon;

    public DPMusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getIconView() {
        return icon;
    }

    public void b() {
        icon.animate().rotationBy(360f * 1000).setDuration(4000L * 1000).setInterpolator(new LinearInterpolator()).start();
    }

    public void d() {
        icon.animate().cancel();
    }
}
