/*
 * Binds each CameraModule into an item_topmain tile whose picture is picked locally from item.type
 * rather than fetched. A click on the tile hands the item to callBack, which the owner assigns
 * after creating the adapter.
 */
package com.mx.mitefen.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.android.image.ClickUtils
import com.mx.mitefen.R
import com.mx.mitefen.data.CameraModule

class HomeTopAdapter(mDatas: MutableList<CameraModule>,private val fragment: Fragment) : BaseQuickAdapter<CameraModule, BaseViewHolder>(R.layout.item_topmain, mDatas) {
    /**
     * Defaults to a no-op, so clicks do nothing until a caller replaces it.
     */
    var callBack: ((CameraModule) -> Unit) = {}
    override fun convert(holder: BaseViewHolder, item: CameraModule) {
        val view: ImageView = holder.getView<ImageView>(R.id.ivMainTop)
        // The model is an empty string, so the tile's visible image is supplied by the placeholder
        // chosen from item.type below.
        val builder: RequestBuilder<Drawable> = Glide.with(context).load("")
        builder.apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(
                when (item.`type`) {
                    // Types 1 and 7 share icon_module_old.
                    1 -> {
                        R.drawable.icon_module_old
                    }

                    2 -> {
                        R.drawable.icon_module_cutout
                    }

                    3 -> {
                        R.drawable.icon_module_comic
                    }

                    4 -> {
                        R.drawable.icon_mitefen
                    }

                    5 -> {
                        R.drawable.icon_module_changesex
                    }

                    6 -> {
                        R.drawable.icon_module_camera
                    }

                    7 -> {
                        R.drawable.icon_module_old
                    }

                    8 -> {
                        R.drawable.icon_module_young
                    }

                    9 -> {
                        R.drawable.icon_module_pic_to_video
                    }

                    else -> {
                        R.drawable.icon_module_old
                    }
                }
            )).into(view)

        // The whole tile is clickable, with 500 passed to ClickUtils as the interval between
        // accepted clicks.
        ClickUtils.setOnClick(holder.itemView,500){
            callBack.invoke(item)
        }
    }
}
