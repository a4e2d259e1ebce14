/*
 * Top-level holder for one remote settings payload: an updateTime long plus five section objects,
 * each stored by its own setter as the reference it is given, with no checks.
 */
package com.bravavik.android.config;

/** The content server's remote settings, as ConfigApi reads them. */
public class ConfigBundle {
    /**
     * Raw long as received; nothing here compares it or derives a time unit from it.
     */
    public long updateTime;

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public AdConfig2 adConfig;

    public void setAdConfig(AdConfig2 adConfig) {
        this.adConfig = adConfig;
    }

    public VideoConfig videoConfig;

    public void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public StyleConfig styleConfig;

    public void setStyleConfig(StyleConfig styleConfig) {
        this.styleConfig = styleConfig;
    }

    public FeatureConfig featureConfig;

    public void setFeatureConfig(FeatureConfig featureConfig) {
        this.featureConfig = featureConfig;
    }

    public ContentConfig contentConfig;

    public void setContentConfig(ContentConfig contentConfig) {
        this.contentConfig = contentConfig;
    }
}
