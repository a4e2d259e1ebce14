// Stand-in for ByteDance's content SDK (DP SDK, closed): the draw feed's "more" sheet with two
// actions, report (d.a) and copy link (d.b). e(true) shows it.
package com.bytedance.sdk.dp.proguard.s;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bytedance.sdk.dp.R;

public class c extends Dialog {
    public interface d {
        void a();

        void b();
    }

    private d listener;
    private final Button report;
    private final Button copy;

    private c(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        report = new Button(activity);
        report.setId(R.id.ttdp_more_report);
        report.setText(R.string.ttdp_str_report);
        report.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.a();
        });
        copy = new Button(activity);
        copy.setId(R.id.ttdp_more_copy);
        copy.setText(R.string.ttdp_str_copy_link);
        copy.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.b();
        });
        layout.addView(report);
        layout.addView(copy);
        setContentView(layout);
    }

    public static c b(Activity activity) {
        return new c(activity);
    }

    public void d(d listener) {
        this.listener = listener;
    }

    /** Shows the sheet; without an item there is nothing to copy. */
    public void e(boolean hasItem) {
        copy.setEnabled(hasItem);
        show();
    }
}
