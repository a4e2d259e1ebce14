package com.bravavik.android.config;

/** Video settings of the remote config. */
public class VideoConfig {
    public int hardEncode;

    public void setHardEncode(int hardEncode) {
        this.hardEncode = hardEncode;
    }
}
