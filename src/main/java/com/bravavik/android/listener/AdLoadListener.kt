package com.bravavik.android.listener

/** Told whether an ad slot got an ad to show. */
fun interface AdLoadListener {
    fun onAdLoaded(isSuccess: Boolean)
}
