package com.bravavik.android.ad;

import com.bytedance.sdk.dp.IDPAdListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The widgets' ad slots and their host listeners. No ad network is built in, so every load is
 * answered with no fill: the host is told of the request and of its failure, and no ad is ready.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    public final Map<String, IDPAdListener> adListeners = new ConcurrentHashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void register(int type, AdRequest request, IDPAdListener listener) {
        if (request != null && listener != null) adListeners.put(request.getSlotKey(), listener);
    }

    public void load(AdRequest request, int index) {
        IDPAdListener listener = request == null ? null : adListeners.get(request.getSlotKey());
        if (listener == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("ad_id", request.getAdId());
        listener.onDPAdRequest(map);
        listener.onDPAdRequestFail(-1, "no fill", map);
    }

    public boolean hasAd(AdRequest request, int index) {
        return false;
    }

    public AdController createController(AdRequest request) {
        return null;
    }

    public void remove(int widgetKey) {
        Iterator<String> keys = adListeners.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(widgetKey + "_")) keys.remove();
        }
    }
}
