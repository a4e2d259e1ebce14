// Stand-in for ByteDance's content SDK (DP SDK, closed): a one-line scrolling text. a() starts the
// scrolling, d() stops it.
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class DPMarqueeView extends TextView {
    public DPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void a() {
        setSelected(true);
    }

    public void d() {
        setSelected(false);
    }
}
