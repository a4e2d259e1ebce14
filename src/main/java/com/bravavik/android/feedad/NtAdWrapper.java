/*
 * Wraps an SDK native object only to expose its request id through AdItem; getRequestId is the
 * only override here.
 */
package com.bravavik.android.feedad;

import com.bykv.vk.openvk.TTNtObject;
import com.bravavik.android.ad.AdItem;

import java.util.Map;

public class NtAdWrapper extends AdItem {

    private TTNtObject ntAd;

    public NtAdWrapper(TTNtObject ntAd) {
        this.ntAd = ntAd;
    }

    @Override
    public String getRequestId() {
        // The same lookup as the other wrappers: a missing key yields "null", while a null object
        // or a null map yields "".
        if (ntAd != null) {
            Map<String, Object> mediaExtraInfo = ntAd.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                return String.valueOf(mediaExtraInfo.get("request_id"));
            }
        }
        return "";
    }
}
