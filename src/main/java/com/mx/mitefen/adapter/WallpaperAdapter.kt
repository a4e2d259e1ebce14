/*
 * Binds wallpaper entries into rounded cards, loading each entry's preface image with Glide and a
 * placeholder. When showTitle is set, the entry's name is shown; otherwise the lock icon is
 * hidden. Each card's look depends only on its item and the fixed showTitle flag.
 */
package com.mx.mitefen.adapter

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.android.view.ViewUtils
import com.mx.mitefen.R
import data.PaperListData

class WallpaperAdapter(private val showTitle: Boolean = false) :
    BaseQuickAdapter<PaperListData, BaseViewHolder>(R.layout.item_paper_list_layout) {
    /**
     * with(helper) makes the getView calls below run on this row's holder.
     */
    override fun convert(helper: BaseViewHolder, item: PaperListData): Unit = with(helper) {
        val img = getView<ImageView>(R.id.image)
        if (showTitle) {
            getView<TextView>(R.id.tv_title).apply {
                visibility = View.VISIBLE
                text = item.name
            }
        }
        if (!showTitle) {
            getView<View>(R.id.iv_lock).visibility = View.GONE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewUtils.setRoundCorner(helper.itemView, 20F)
        }
        // override(400) asks Glide for a 400 by 400 target, which keeps decoded previews small.
        // The placeholder shows until the image loads, and results are cached on disk but not in
        // memory.
        Glide.with(context)
            .asDrawable()
            .load(item.preface)
            .apply(
                RequestOptions()
                .override(400)
                .skipMemoryCache(true)
                .placeholder(R.drawable.cutting_original)
                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(img)

    }
}
