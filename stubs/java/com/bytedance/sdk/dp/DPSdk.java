// Stand-in for ByteDance's content SDK (DP SDK, closed; no registry serves it). The stand-in has no
// content and no ads: its draw widget is an empty page that asks for its feed once it is shown and
// tells the host's listener that nothing came back.
package com.bytedance.sdk.dp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

public final class DPSdk {
    private static final IDPWidgetFactory FACTORY = params -> new DrawWidget(params == null ? DPWidgetDrawParams.obtain() : params);

    private DPSdk() {
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }

    /** The draw widget: an empty page; the feed request it makes fails for want of content. */
    public static final class DrawWidget implements IDPWidget {
        private final DrawFragment fragment = new DrawFragment();

        DrawWidget(DPWidgetDrawParams params) {
            fragment.params = params;
        }

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public boolean canBackPress() {
            return true;
        }
    }

    public static final class DrawFragment extends Fragment {
        DPWidgetDrawParams params;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            if (params == null || params.mListener == null) return;
            params.mListener.onDPRequestStart(new HashMap<>());
            params.mListener.onDPRequestFail(-3, "no content", new HashMap<>());
        }
    }
}
