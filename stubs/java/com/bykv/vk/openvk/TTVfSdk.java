// Stand-in for Pangle's "VK" ad SDK build (closed, not served by a registry): the SDK entry. Its
// manager hands out ad clients that answer every load with no fill (TTVfNative).
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTVfSdk {
    private static final TTVfManager MANAGER = new TTVfManager();

    public static TTVfManager getVfManager() {
        return MANAGER;
    }

    /** The SDK's manager: creates the ad clients. */
    public static final class TTVfManager {
        public TTVfNative createVfNative(Context context) {
            return new TTVfNative();
        }
    }
}
