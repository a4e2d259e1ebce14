/*
 * Builds a large-picture ad list item from a layout and view ids looked up by name, keeps the
 * views in an ImageViewHolder on the view's tag, and fills the holder from an AdDataBean.
 */
@file:JvmName("AdViewBinder")

package com.bravavik.android.listad

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bravavik.android.data.AdDataBean
import com.bravavik.android.util.ResourceUtils
import selviria.ad.AdViewFactory
import selviria.ad.image.ImageLoader

fun createAdView(
    mDataBean: AdDataBean
): View {
    val context = AdViewFactory.getApp()
    // Inflated with no parent, so the caller decides where to attach the view and which layout
    // params it gets.
    val adView = LayoutInflater.from(context)
        .inflate(ResourceUtils.getLayoutId(context, "tuia_ad_large_pic"), null, false)
    val holder = ImageViewHolder()
    holder.setPrimaryText(
        adView
            .findViewById<View>(ResourceUtils.getViewId(context, "tv_listitem_ad_title")) as TextView
    )
    holder.setSecondaryText(
        adView
            .findViewById<View>(ResourceUtils.getViewId(context, "tv_listitem_ad_desc")) as TextView
    )
    holder.setLabelView(
        adView
            .findViewById<View>(ResourceUtils.getViewId(context, "tv_listitem_ad_source")) as TextView
    )
    holder.setIconImage(
        adView
            .findViewById<View>(ResourceUtils.getViewId(context, "iv_listitem_image")) as ImageView
    )
    holder.setIconView(
        adView
            .findViewById<View>(ResourceUtils.getViewId(context, "iv_listitem_icon")) as ImageView
    )
    holder.setPrimaryButton(
        adView
            .findViewById<View>(ResourceUtils.getViewId(context, "btn_listitem_creative")) as Button
    )
    holder.setTertiaryButton(
        adView
            .findViewById<View>(ResourceUtils.getViewId(context, "btn_listitem_stop")) as Button
    )
    holder.setSecondaryButton(
        adView
            .findViewById<View>(ResourceUtils.getViewId(context, "btn_listitem_remove")) as Button
    )
    // The holder is stored on the tag so a reused view can be refilled with bindAdData without
    // looking up its children again.
    adView.tag = holder
    bindAdData(mDataBean, holder)
    return adView
}

/**
 * Fills only the image, title and description; the label, icon and buttons stay as inflated. A
 * null bean passes a null URL to ImageLoader and sets both texts to null.
 */
fun bindAdData(dataBean: AdDataBean?, holder: ImageViewHolder) {
    holder.getIconImage()?.let { ImageLoader.loadImage(it, dataBean?.imageUrl) }
    holder.getPrimaryText()?.let { it.text = dataBean?.title }
    holder.getSecondaryText()?.let { it.text = dataBean?.description }
}
