// Stand-in for ByteDance's content SDK (DP SDK, closed): the feed's error view, a message and a
// retry button. c(true) shows it, c(false) hides it.
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;

public class DPErrorView extends LinearLayout {
    private final Button retry;

    public DPErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(R.string.ttdp_str_load_error);
        text.setTextColor(0xFFFFFFFF);
        addView(text);
        retry = new Button(context);
        retry.setId(R.id.ttdp_error_retry);
        retry.setText(R.string.ttdp_str_retry);
        addView(retry);
        setVisibility(GONE);
    }

    public void c(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setRetryListener(View.OnClickListener listener) {
        retry.setOnClickListener(listener);
    }
}
