// Stand-in for ByteDance's content SDK (DP SDK, closed): a web part's load state on the detail
// page: loading, failed (a tap retries) or done (hidden).
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;

public class DPNewsStatusView extends TextView {
    private View.OnClickListener retryListener;

    public DPNewsStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    /** Loading. */
    public void b() {
        setVisibility(VISIBLE);
        setText(R.string.ttdp_str_loading);
        setOnClickListener(null);
    }

    /** Failed: a tap retries. */
    public void d() {
        setVisibility(VISIBLE);
        setText(R.string.ttdp_str_load_error_retry);
        setOnClickListener(retryListener);
    }

    /** Done. */
    public void e() {
        setVisibility(GONE);
    }
}
