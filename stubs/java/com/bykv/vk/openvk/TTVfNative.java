// Stand-in for Pangle's "VK" ad SDK build (closed): the ad client. No ad network is reachable here,
// so every load is answered on its listener's error callback with the SDK's no-fill code.
package com.bykv.vk.openvk;

import java.util.List;

public class TTVfNative {
    /** The SDK's error code for a request that no ad fills. */
    public static final int NO_FILL = 20001;

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface VfListListener {
        void onError(int code, String message);

        void onVfListLoad(List<TTVfObject> ads);
    }

    public void loadExpressDrawVf(VfSlot slot, NtExpressVfListener listener) {
        listener.onError(NO_FILL, "no ad fill for " + slot.getCodeId());
    }

    public void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener) {
        listener.onError(NO_FILL, "no ad fill for " + slot.getCodeId());
    }

    public void loadVfList(VfSlot slot, VfListListener listener) {
        listener.onError(NO_FILL, "no ad fill for " + slot.getCodeId());
    }
}
