/*
 * Builds the content widgets and starts the card loads that the IDPWidgetFactory interface asks
 * for, through the single eagerly created instance. Each create method logs its parameters and,
 * when the caller passes null, uses a freshly obtained default parameter object instead. It then
 * hands the parameters to a new fragment and returns that fragment as the widget. The load methods
 * apply the same null default but return nothing. They pass the parameters, the caller's callback
 * and a mode number to a newly created VideoCardAdManager or VideoSingleCardManager.
 */
package com.bravavik.android.core;

import androidx.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bravavik.android.draw.DPDrawFragment;
import com.bravavik.android.singlecard.VideoSingleCardManager;
import com.bravavik.android.grid.GridFragment;
import com.bravavik.android.utils.Logger2;
import com.bravavik.android.news.NewsOneTabFragment;
import com.bravavik.android.news.NewsTabFragment;
import com.bravavik.android.videocard.VideoCardAdManager;

public final class DPWidgetFactory implements IDPWidgetFactory {

    /**
     * Created when the class loads, so it is never null when read; the private constructor keeps
     * outside code from making other instances.
     */
    public static volatile DPWidgetFactory instance = new DPWidgetFactory();

    private DPWidgetFactory() {
    }

    @Override
    public IDPWidget createDraw(@Nullable DPWidgetDrawParams params) {
        Logger2.d("DPWidgetFactory", "create draw params: " + (params == null ? "null" : params.toString()));
        DPDrawFragment fragment = new DPDrawFragment();
        // A null argument is replaced by DPWidgetDrawParams.obtain(), so the fragment always
        // receives a params object; every method below makes the same substitution with its own
        // params type.
        fragment.setDrawParams(params == null ? DPWidgetDrawParams.obtain() : params);
        return fragment;
    }

    @Override
    public IDPWidget createGrid(@Nullable DPWidgetGridParams params) {
        Logger2.d("DPWidgetFactory", "create grid params: " + (params == null ? "null" : params.toString()));
        GridFragment fragment = new GridFragment();
        fragment.setParams(params == null ? DPWidgetGridParams.obtain() : params);
        return fragment;
    }

    @Override
    public IDPWidget createNewsOneTab(@Nullable DPWidgetNewsParams params) {
        Logger2.d("DPWidgetFactory", "create news one tab params: " + (params == null ? "null" : params.toString()));
        NewsOneTabFragment fragment = new NewsOneTabFragment();
        fragment.setParams(params == null ? DPWidgetNewsParams.obtain() : params);
        return fragment;
    }

    @Override
    public IDPWidget createNewsTabs(@Nullable DPWidgetNewsParams params) {
        Logger2.d("DPWidgetFactory", "create news tabs params: " + (params == null ? "null" : params.toString()));
        NewsTabFragment fragment = new NewsTabFragment();
        fragment.setParams(params == null ? DPWidgetNewsParams.obtain() : params);
        return fragment;
    }

    @Override
    public void loadSmallVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {
        Logger2.d("DPWidgetFactory", "load small video card params: " + (params == null ? "null" : params.toString()));
        DPWidgetVideoCardParams _params = params == null ? DPWidgetVideoCardParams.obtain() : params;
        // The last argument is the only thing that separates the small card (2) from the regular
        // card (1) in loadVideoCard. Both calls share VideoCardAdManager, and the callback is
        // passed on as given, null included.
        VideoCardAdManager.newInstance().loadVideoCard(_params, callback, 2);

    }

    @Override
    public void loadVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {
        Logger2.d("DPWidgetFactory", "load video card params: " + (params == null ? "null" : params.toString()));
        DPWidgetVideoCardParams _params = params == null ? DPWidgetVideoCardParams.obtain() : params;
        VideoCardAdManager.newInstance().loadVideoCard(_params, callback, 1);

    }

    @Override
    public void loadVideoSingleCard(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback) {
        Logger2.d("DPWidgetFactory", "load video single card params: " + (params == null ? "null" : params.toString()));
        DPWidgetVideoSingleCardParams _params = params == null ? DPWidgetVideoSingleCardParams.obtain() : params;
        // Mode 0 here and mode 1 in loadVideoSingleCard4News are the only difference between the
        // two single-card entry points.
        VideoSingleCardManager.newInstance().loadSingleCard(_params, callback, 0);
    }

    @Override
    public void loadVideoSingleCard4News(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback) {
        Logger2.d("DPWidgetFactory", "load video single card news params: " + (params == null ? "null" : params.toString()));
        DPWidgetVideoSingleCardParams _params = params == null ? DPWidgetVideoSingleCardParams.obtain() : params;
        VideoSingleCardManager.newInstance().loadSingleCard(_params, callback, 1);
    }
}
