// Stand-in for Pangle's open ad SDK (closed): a native ad's type (no ad is ever filled here).
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Map;

public interface TTNativeAd {
    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    Map<String, Object> getMediaExtraInfo();
}
