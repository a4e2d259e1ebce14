package com.bravavik.android.ad;

import java.util.List;

/** One ad network's load of a slot: loadAd asks the network and answers through onLoaded or onError. */
public abstract class AdLoader {
    protected final AdRequest adRequest;

    public AdLoader(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void load() {
        loadAd();
    }

    public abstract void loadAd();

    public void onLoaded(List<? extends AdItem> ads) {
        AdManager.getInstance().onLoaded(adRequest, ads);
    }

    public void onError(int code, String message) {
        AdManager.getInstance().onLoadFailed(adRequest, code, message);
    }
}
