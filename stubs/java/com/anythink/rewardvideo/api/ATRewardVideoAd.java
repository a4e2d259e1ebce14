// Stand-in for the AnyThink (TopOn) ad SDK (closed SDK): the network is not part of this build, so
// every request is answered with no fill. Only the members that com.bravavik.android.adnetwork calls.
package com.anythink.rewardvideo.api;

import android.content.Context;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {}

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) listener.onRewardedVideoAdFailed(AdError.noFill());
    }

    public boolean isAdReady() {
        return false;
    }
}
