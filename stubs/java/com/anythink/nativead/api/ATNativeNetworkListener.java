// Stand-in for the AnyThink (TopOn) ad SDK (closed SDK): the network is not part of this build, so
// every request is answered with no fill. Only the members that com.bravavik.android.adnetwork calls.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();
    void onNativeAdLoadFail(AdError error);
}
