// Stand-in for ByteDance's content SDK (DP SDK, closed): the video's title bar in full screen; its
// back arrow leaves full screen.
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.bravavik.android.bus.PlayerEvent;
import com.bytedance.sdk.dp.R;

public class FullScreenTitleLayer extends BaseLayer {
    private final TextView title;

    public FullScreenTitleLayer(Context context) {
        super(context);
        title = new TextView(context);
        title.setId(R.id.ttdp_video_layer_title);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x88000000);
        title.setPadding(24, 16, 24, 16);
        title.setOnClickListener(v -> post(5001));
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        title.setVisibility(GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void onPlayInfo(PlayerEvent event) {
        if (event.getType() == 31) title.setVisibility(VISIBLE);
        else if (event.getType() == 32) title.setVisibility(GONE);
    }
}
