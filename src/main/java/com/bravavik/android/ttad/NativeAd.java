/*
 * Minimal AdItem around an SDK native ad that only answers the request id, read from the ad's
 * media extras.
 */
package com.bravavik.android.ttad;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bravavik.android.ad.AdItem;

import java.util.Map;

public class NativeAd extends AdItem {

    private TTNativeAd nativeAd;

    public NativeAd(TTNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String getRequestId() {
        // No ad or no extras map gives an empty string.
        if (nativeAd == null) {
            return "";
        }
        Map<String, Object> map = nativeAd.getMediaExtraInfo();
        if (map == null) {
            return "";
        }
        return String.valueOf(map.get("request_id"));
    }
}
