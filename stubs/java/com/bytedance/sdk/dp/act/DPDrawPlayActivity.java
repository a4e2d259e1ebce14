// Stand-in for ByteDance's content SDK (DP SDK, closed): the page a video card opens, the draw feed
// (the tree's DPWidgetFactory.createDraw) full screen.
package com.bytedance.sdk.dp.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bravavik.android.core.AdContext;
import com.bravavik.android.core.DPWidgetFactory;
import com.bravavik.android.model.NewsItem;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;

public class DPDrawPlayActivity extends FragmentActivity {
    private static String adCodeId;
    private static IDPDrawListener listener;
    private static IDPAdListener adListener;

    /**
     * The item is ignored, so the feed does not start at the tapped video as the SDK's page does;
     * only the ad code and the listeners reach the page.
     */
    public static void start(NewsItem item, String adCodeId, IDPDrawListener listener, IDPAdListener adListener) {
        DPDrawPlayActivity.adCodeId = adCodeId;
        DPDrawPlayActivity.listener = listener;
        DPDrawPlayActivity.adListener = adListener;
        Intent intent = new Intent(AdContext.getContext(), DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdContext.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(android.view.View.generateViewId());
        setContentView(frame);
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain().adCodeId(adCodeId).listener(listener).adListener(adListener);
        getSupportFragmentManager().beginTransaction()
                .replace(frame.getId(), DPWidgetFactory.instance.createDraw(params).getFragment()).commit();
    }
}
