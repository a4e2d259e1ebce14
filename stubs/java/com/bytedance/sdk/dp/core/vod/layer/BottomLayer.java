// Stand-in for ByteDance's content SDK (DP SDK, closed): the player's control bar: play / pause,
// the time, and the full-screen switch.
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.android.bus.PlayerEvent;
import com.bytedance.sdk.dp.R;

import java.util.Locale;

public class BottomLayer extends BaseLayer {
    private final TextView play;
    private final TextView time;
    private final TextView fullScreen;

    public BottomLayer(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x88000000);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        play = button(context, R.id.ttdp_video_layer_play, R.string.ttdp_str_video_play);
        time = button(context, R.id.ttdp_video_layer_time, 0);
        fullScreen = button(context, R.id.ttdp_video_layer_full, R.string.ttdp_str_video_full);
        bar.addView(play);
        bar.addView(time, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(fullScreen);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        play.setOnClickListener(v -> {
            if (control.isPlaying()) control.pause();
            else control.start();
        });
        fullScreen.setOnClickListener(v -> post(host.isFullScreen() ? 5001 : 5000));
    }

    private static TextView button(Context context, int id, int text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 12, 24, 12);
        if (text != 0) view.setText(text);
        return view;
    }

    /** -41: playing, -42: paused (TTVideoPlayer's state signals). */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (width == -41) play.setText(R.string.ttdp_str_video_pause);
        else if (width == -42 || width == -40) play.setText(R.string.ttdp_str_video_play);
    }

    /** The video played to its end (TTVideoPlayer reports it under this name). */
    @Override
    public void onReleased() {
        play.setText(R.string.ttdp_str_video_play);
    }

    @Override
    public void onProgress(long ms) {
        time.setText(clock(ms) + " / " + clock(control.getDuration()));
    }

    @Override
    public void onPlayInfo(PlayerEvent event) {
        if (event.getType() == 31) fullScreen.setText(R.string.ttdp_str_video_exit_full);
        else if (event.getType() == 32) fullScreen.setText(R.string.ttdp_str_video_full);
    }

    private static String clock(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
