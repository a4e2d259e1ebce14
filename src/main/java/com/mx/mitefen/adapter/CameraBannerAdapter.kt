/*
 * Supplies CameraBannerData pages to the BannerAdapter base, which calls onCreateHolder to build a
 * page and onBindView to fill it. Each page is inflated from item_camera_banner with rounded
 * corners, shows the item's img through Glide, and passes the bound item to callBack when tapped.
 */
package com.mx.mitefen.adapter

import android.os.Build
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bravavik.android.view.ViewUtils
import com.mx.mitefen.R
import com.mx.mitefen.component.banner.adapter.BannerAdapter
import com.mx.mitefen.data.CameraBannerData

class CameraBannerAdapter(mDatas: List<CameraBannerData>) :
    BannerAdapter<CameraBannerData, BannerCameraViewHolder>(mDatas) {
    var callBack: ((item: CameraBannerData) -> Unit) =
        {}

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerCameraViewHolder {
        val view = ViewUtils.inflate(parent, R.layout.item_camera_banner)
        // Corners are rounded only on API 21 and above; older devices get square pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewUtils.setRoundCorner(view, 20f)
        }
        return BannerCameraViewHolder(
            view
        )
    }

    override fun onBindView(
        holder: BannerCameraViewHolder,
        data: CameraBannerData,
        position: Int,
        size: Int
    ) {
        // Tying the request to the item view scopes the load to that view's lifecycle, and
        // skipping the memory cache makes revisited pages reload from disk.
        Glide.with(holder.itemView)
            .load(data.img)
            .apply(
                RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(
                        DiskCacheStrategy.ALL
                    )
            )
            .into(holder.getImg())
        // The listener is replaced on each bind, so a recycled page always reports its current
        // data.
        holder.itemView.setOnClickListener {
            callBack?.let { it1 -> it1(data) }
        }
    }

}
