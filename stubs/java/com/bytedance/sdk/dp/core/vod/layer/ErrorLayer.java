// Stand-in for ByteDance's content SDK (DP SDK, closed): what covers the video when it fails (a
// retry button) or has played to its end (a replay button); the page sets what each does.
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;

public class ErrorLayer extends BaseLayer {
    private final TextView retry;
    private final TextView replay;

    public ErrorLayer(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        retry = button(context, R.id.ttdp_video_layer_retry, R.string.ttdp_str_retry);
        replay = button(context, R.id.ttdp_video_layer_replay, R.string.ttdp_str_video_replay);
        setVisibility(GONE);
        setClickable(true);
    }

    private TextView button(Context context, int id, int text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2A6FDB);
        view.setPadding(32, 16, 32, 16);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    public void setOnClickRetry(View.OnClickListener listener) {
        retry.setOnClickListener(v -> {
            setVisibility(GONE);
            listener.onClick(v);
        });
    }

    public void setOnClickRePlay(View.OnClickListener listener) {
        replay.setOnClickListener(v -> {
            setVisibility(GONE);
            listener.onClick(v);
        });
    }

    private void show(View button) {
        retry.setVisibility(button == retry ? VISIBLE : GONE);
        replay.setVisibility(button == replay ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    @Override
    public void onError(int what, String msg, Throwable e) {
        show(retry);
    }

    /** The video played to its end (TTVideoPlayer reports it under this name). */
    @Override
    public void onReleased() {
        show(replay);
    }

    /** The first frame is on screen (TTVideoPlayer reports it under this name). */
    @Override
    public void onCompletion() {
        setVisibility(GONE);
    }
}
