package com.bravavik.android.ad.listener;

import android.view.View;

import com.bravavik.android.ad.AdItem;

/** A feed ad's clicks and show. */
public interface NativeAdListener {
    void onAdClicked(View view, AdItem ad);

    void onAdCreativeClick(View view, AdItem ad);

    void onAdShow(AdItem ad);
}
