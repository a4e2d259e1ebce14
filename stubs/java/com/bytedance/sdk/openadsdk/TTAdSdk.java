// Stand-in for Pangle's open ad SDK (closed, not served by a registry): the SDK entry. Its ad
// manager hands out ad clients that answer every load with no fill (TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** The SDK's ad manager: creates the ad clients. */
    public static final class TTAdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }
}
