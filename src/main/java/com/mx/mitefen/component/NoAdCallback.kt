/*
 * Applies the observer's wallpaper item when the ad view reports no ad.
 */
package com.mx.mitefen.component

class NoAdCallback(private val observer: AdObserver): () -> Unit {
    override fun invoke() {
        observer.fragment.applyWallpaperItem(observer.applyNow, observer.paper)
    }
}
