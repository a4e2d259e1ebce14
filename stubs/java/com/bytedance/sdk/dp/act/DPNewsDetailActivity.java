// Stand-in for ByteDance's content SDK (DP SDK, closed): the page a news item opens, hosting the
// tree's detail page for the item (article or video).
package com.bytedance.sdk.dp.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bravavik.android.core.AdContext;
import com.bytedance.sdk.dp.IDPWidget;
import com.bravavik.android.newsdetail.DetailParams;
import com.bravavik.android.newsdetail.NewsDetailTextFragment;
import com.bravavik.android.newsdetail.NewsDetailVideoFragment;

public class DPNewsDetailActivity extends FragmentActivity {
    private static DetailParams pending;
    /** the page shown */
    private IDPWidget widget;

    /** Opens the detail page of the params' item. */
    public static void a(DetailParams params) {
        if (params == null || !params.isValid()) return;
        pending = params;
        Intent intent = new Intent(AdContext.getContext(), DPNewsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdContext.getContext().startActivity(intent);
    }

    /** Whether the page may be closed by a swipe; this stand-in has no swipe to close. */
    public void a(boolean enabled) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DetailParams params = pending;
        FrameLayout frame = new FrameLayout(this);
        frame.setId(android.view.View.generateViewId());
        setContentView(frame);
        // the page for the params' item
        if (params != null && !params.item.isVideo()) widget = new NewsDetailTextFragment().setNewsArgs(params);
        else if (params != null) widget = new NewsDetailVideoFragment().withNewsParams(params);
        if (widget != null) getSupportFragmentManager().beginTransaction().replace(frame.getId(), widget.getFragment()).commit();
    }

    /** Back goes to the page first: it closes the comment page it has open (or leaves full screen). */
    @Override
    public void onBackPressed() {
        if (widget == null || widget.canBackPress()) super.onBackPressed();
    }
}
