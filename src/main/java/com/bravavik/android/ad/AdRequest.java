package com.bravavik.android.ad;

/** An ad slot of a widget: its ad code id, size in dp, category and the widget's key. */
public class AdRequest {
    private final String adId;
    public final int widthDp;
    public final int heightDp;
    public final String category;
    public final int widgetKey;

    public AdRequest(String adId, int widthDp, int heightDp, String category, int widgetKey) {
        this.adId = adId;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.category = category;
        this.widgetKey = widgetKey;
    }

    /** A slot whose size the ad decides. */
    public AdRequest(String adId, String category, int widgetKey) {
        this(adId, 0, 0, category, widgetKey);
    }

    public String getAdId() {
        return adId;
    }

    /** The key the host's ad listener is registered under. */
    public String getSlotKey() {
        return widgetKey + "_" + adId;
    }
}
