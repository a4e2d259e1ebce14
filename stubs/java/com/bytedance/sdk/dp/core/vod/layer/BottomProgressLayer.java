// Stand-in for ByteDance's content SDK (DP SDK, closed): the thin progress line under the video.
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.bytedance.sdk.dp.R;

public class BottomProgressLayer extends BaseLayer {
    private final ProgressBar bar;

    public BottomProgressLayer(Context context) {
        super(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setId(R.id.ttdp_video_layer_progress);
        bar.setMax(1000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, Gravity.BOTTOM));
    }

    @Override
    public void onProgress(long ms) {
        long duration = control.getDuration();
        bar.setProgress(duration <= 0 ? 0 : (int) (ms * 1000 / duration));
    }

    /** The video played to its end (TTVideoPlayer reports it under this name). */
    @Override
    public void onReleased() {
        bar.setProgress(bar.getMax());
    }
}
