// Stand-in for the AnyThink (TopOn) ad SDK (closed SDK): the network is not part of this build, so
// every request is answered with no fill. Only the members that com.bravavik.android.adnetwork calls.
package com.anythink.interstitial.api;

import android.content.Context;
import com.anythink.core.api.AdError;
import java.util.Map;

public class ATInterstitial {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {}

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {}

    public void load() {
        if (listener != null) listener.onInterstitialAdLoadFail(AdError.noFill());
    }

    public boolean isAdReady() {
        return false;
    }
}
