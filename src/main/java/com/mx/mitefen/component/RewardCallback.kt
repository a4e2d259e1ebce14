/*
 * After a reward, reports the wallpaper unlock, refreshes the fragment's list if one exists, then
 * applies the observer's wallpaper item.
 */
package com.mx.mitefen.component

class RewardCallback(private val observer: AdObserver): () -> Unit {
    override fun invoke() {
        observer.fragment.viewModel.reportUnlock("wallpaper", observer.paper.id)
        observer.fragment.dynamicWallpaperAdapter?.notifyDataSetChanged()
        observer.fragment.applyWallpaperItem(observer.applyNow, observer.paper)
    }
}
