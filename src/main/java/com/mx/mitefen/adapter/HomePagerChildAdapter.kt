/*
 * Binds each CameraBg into a two-column staggered tile with rounded corners. The image view is
 * sized to half the usable screen width, and the height follows the item's own aspect ratio. Glide
 * then loads item.list at exactly that size, and a VIP badge marks locked items for users who are
 * not VIP.
 */
package com.mx.mitefen.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.android.view.ViewUtils
import com.mx.mitefen.R
import com.mx.mitefen.data.CameraBg
import com.zm.common.util.ScreenUtils
import configs.Constants

class HomePagerChildAdapter :
    BaseQuickAdapter<CameraBg, BaseViewHolder>(R.layout.item_homepager) {
    override fun convert(holder: BaseViewHolder, item: CameraBg) {
        ViewUtils.setRoundCorner(
            holder.getView<View>(R.id.ivItemHomePager),
            15.toFloat()
        )
        val ivItemHomePager = holder.getView<View>(R.id.ivItemHomePager) as ImageView
        if (item.`is_lock` == 1 && !Constants.isVip()) {
            holder.setVisible(R.id.ivVip, true)
        } else {
            holder.setVisible(R.id.ivVip, false)
        }
        val layoutParams = ivItemHomePager.layoutParams
        // Two columns with 36dp of total horizontal spacing
        val with: Float = ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(36f)) / 2).toFloat()
        layoutParams.width = with.toInt()

        layoutParams.height = (with * item.height / item.width).toInt()
        ivItemHomePager.layoutParams = layoutParams
        // The override matches the computed view size, and the disk cache stores both the source
        // and the resized results.
        Glide.with(context).load(item.list).apply(
            RequestOptions().placeholder(R.drawable.ksad_default_app_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(layoutParams.width, layoutParams.height)
        ).into(ivItemHomePager)

    }
}
