package com.bravavik.android.ad;

import com.bytedance.sdk.dp.IDPAdListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The widgets' ad slots and their host listeners. A load asks the ad networks' loader factories
 * (handed on by core/InitHelper) in turn: a network's no fill passes the slot to the next one, and
 * when none fills, the host is told of the failure with the last network's code. Filled ads wait
 * per slot until a slot shows them.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    public final Map<String, IDPAdListener> adListeners = new ConcurrentHashMap<>();
    private final List<AdLoaderFactoryBase> loaderFactories = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> adTypes = new ConcurrentHashMap<>();
    /** slot key -> the loader factory to ask after the current one's no fill */
    private final Map<String, Integer> nextFactory = new ConcurrentHashMap<>();
    private final Map<String, List<AdItem>> loadedAds = new ConcurrentHashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void addLoaderFactory(AdLoaderFactoryBase factory) {
        for (AdLoaderFactoryBase f : loaderFactories) {
            if (f.getClass() == factory.getClass()) return;
        }
        loaderFactories.add(factory);
    }

    public void register(int type, AdRequest request, IDPAdListener listener) {
        if (request != null && listener != null) {
            adListeners.put(request.getSlotKey(), listener);
            adTypes.put(request.getSlotKey(), type);
        }
    }

    public void load(AdRequest request, int index) {
        IDPAdListener listener = request == null ? null : adListeners.get(request.getSlotKey());
        if (listener == null) return;
        listener.onDPAdRequest(info(request));
        loadFrom(request, 0, -1, "no fill");
    }

    private void loadFrom(AdRequest request, int from, int code, String message) {
        String key = request.getSlotKey();
        for (int i = from; i < loaderFactories.size(); i++) {
            nextFactory.put(key, i + 1);
            if (loaderFactories.get(i).createLoader(adTypes.get(key), request, adListeners.get(key)) != null) return;
        }
        IDPAdListener listener = adListeners.get(key);
        if (listener != null) listener.onDPAdRequestFail(code, message, info(request));
    }

    void onLoaded(AdRequest request, List<? extends AdItem> ads) {
        List<AdItem> list = loadedAds.get(request.getSlotKey());
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            loadedAds.put(request.getSlotKey(), list);
        }
        list.addAll(ads);
        IDPAdListener listener = adListeners.get(request.getSlotKey());
        if (listener != null) listener.onDPAdRequestSuccess(info(request));
    }

    void onLoadFailed(AdRequest request, int code, String message) {
        Integer next = nextFactory.get(request.getSlotKey());
        loadFrom(request, next == null ? loaderFactories.size() : next, code, message);
    }

    private static Map<String, Object> info(AdRequest request) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_id", request.getAdId());
        return map;
    }

    public boolean hasAd(AdRequest request, int index) {
        List<AdItem> list = request == null ? null : loadedAds.get(request.getSlotKey());
        return list != null && !list.isEmpty();
    }

    public AdController createController(AdRequest request) {
        AdItem ad = getCachedAd(request);
        return ad == null ? null : ad.asController();
    }

    /** Takes the slot's next filled ad, null when none waits. */
    public AdItem getCachedAd(AdRequest request) {
        List<AdItem> list = request == null ? null : loadedAds.get(request.getSlotKey());
        return list == null || list.isEmpty() ? null : list.remove(0);
    }

    public void remove(int widgetKey) {
        for (Map<String, ?> map : Arrays.<Map<String, ?>>asList(adListeners, adTypes, nextFactory, loadedAds)) {
            map.keySet().removeIf(key -> key.startsWith(widgetKey + "_"));
        }
    }
}
