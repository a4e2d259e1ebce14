/*
 * Binds each CameraBg into an item_cutout cell: Glide loads the icon, the VIP badge shows only
 * when the item is locked (is_lock 1) and the user is not VIP, and the selection mark follows
 * item.check.
 */
package com.mx.mitefen.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mx.mitefen.R
import com.mx.mitefen.data.CameraBg
import configs.Constants

class CutoutAdapter(mDatas: MutableList<CameraBg>)
    : BaseQuickAdapter<CameraBg, BaseViewHolder>(R.layout.item_cutout,mDatas){
    override fun convert(holder: BaseViewHolder, item: CameraBg) {
        val ivCutIcon = holder.getView<ImageView>(R.id.ivCutIcon)
        Glide.with(context).load(item.icon).into(ivCutIcon)
        holder.setVisible(R.id.ivVip,(item.`is_lock` == 1 && !Constants.isVip()))
        holder.setVisible(R.id.ivSelect,item.check)

    }
}
