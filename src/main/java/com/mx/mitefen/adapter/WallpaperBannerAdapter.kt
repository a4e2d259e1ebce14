/*
 * Binds wallpaper entries into banner pages. onCreateHolder inflates one image-and-text layout per
 * page and rounds its corners. onBindView fills that layout from a PaperListData: it loads the
 * thumbnail through Glide, always hides the lock, and shows a text tag only when class_id is 2.
 */
package com.mx.mitefen.adapter

import android.os.Build
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bravavik.android.view.ViewUtils
import com.mx.mitefen.R
import com.mx.mitefen.component.banner.adapter.BannerAdapter

import data.PaperListData

class WallpaperBannerAdapter(mDatas: List<PaperListData>) :
    BannerAdapter<PaperListData, BannerViewHolder>(mDatas) {

    override fun onBindView(holder: BannerViewHolder, data: PaperListData, position: Int, size: Int) {
        // The thumbnail skips Glide's memory cache and is kept on disk in both original and
        // transformed form.
        Glide.with(holder.itemView)
            .load(data.list_thumb_image)
            .apply(
                RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .into(holder.image)
        holder.lock.visibility = View.GONE
        // Holders are recycled, so the tag must be hidden again whenever class_id is not 2.
        if (data.class_id == 2) {
            holder.type.visibility = View.VISIBLE
            holder.type.text = "动态"
        } else {
            holder.type.visibility = View.GONE
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = ViewUtils.inflate(parent, R.layout.item_img_tv_layout)
        // Rounding is applied only on API 21 and up; older devices keep square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewUtils.setRoundCorner(view, 20f)
        }
        return BannerViewHolder(view)
    }
}
