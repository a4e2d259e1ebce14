// Stand-in for ByteDance's content SDK (DP SDK, closed): the draw feed's "swipe up" hint over the
// page; a tap takes it away.
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;

public class DPDrawGuideView extends TextView {
    public DPDrawGuideView(Context context) {
        super(context);
        setId(R.id.ttdp_draw_guide);
        setText(R.string.ttdp_str_draw_guide);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        });
    }

    public void d(boolean show, ViewGroup parent) {
        if (show && getParent() == null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
