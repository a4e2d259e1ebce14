/*
 * Lists crop options from CropSelectData in a BaseQuickAdapter, coloring the icon and description
 * of selected options yellow and the rest gray. Tapping an icon makes it the selected option,
 * redraws the whole list so the old selection loses its color, and reports the option's type to
 * the TypeChangeListener.
 */
package com.mx.mitefen.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.android.crop.TypeChangeListener
import com.bravavik.android.image.ClickUtils.clickNoRepeat
import com.mx.mitefen.R
import com.mx.mitefen.data.CropSelectData

class CropSelectAdapter(listener: TypeChangeListener) :
    BaseQuickAdapter<CropSelectData, BaseViewHolder>(R.layout.item_crop_select) {
    private var listener: TypeChangeListener? = listener

    override fun convert(helper: BaseViewHolder, item: CropSelectData) {
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        val tvDesc = helper.getView<TextView>(R.id.tv_desc)
        Glide.with(context)
            .load(item.img)
            .into(ivImg)
        // A null tint returns unselected icons to their own colors after a recycled view was
        // tinted.
        ivImg.imageTintList = if (item.isSelect) ContextCompat.getColorStateList(
            context,
            R.color.bg_button_yellow
        ) else null
        tvDesc.setTextColor(
            ContextCompat.getColor(
                context,
                if (item.isSelect) R.color.bg_button_yellow else R.color.gray
            )
        )
        tvDesc.text = item.desc
        ivImg.clickNoRepeat {
            // Selection is decided by equals, so every entry equal to the tapped item is marked
            // selected and all others are cleared.
            for (i in data) {
                i.isSelect = i == item
            }
            // A full refresh is used because the previously selected row must be redrawn as well
            // as the tapped one.
            notifyDataSetChanged()
            listener?.onTypeChanged(item.type)
        }
    }
}
