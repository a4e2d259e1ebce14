package com.mx.mitefen.component.banner.listener

/** Told which item of a [com.mx.mitefen.component.banner.Banner] was tapped, and where. */
interface OnBannerListener<T> {
    fun OnBannerClick(data: T?, position: Int)
}
