package com.mx.mitefen.adapter

import android.widget.ImageView
import com.bravavik.android.crop.FilterSelectListener
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mx.mitefen.R
import com.mx.mitefen.data.FilterData

/**
 * The filters of one category as a strip: each shows its picture and name, the chosen one is
 * marked, and a tap chooses it and tells the listener.
 */
class PicMultiEffectAdapter(private val listener: FilterSelectListener) :
    BaseQuickAdapter<FilterData, BaseViewHolder>(R.layout.filter_item_layout, null) {

    override fun convert(holder: BaseViewHolder, item: FilterData) {
        val image = holder.getView<ImageView>(R.id.filter_image)
        if (item.image.isNotEmpty()) Glide.with(context).load(item.image).into(image)
        holder.setText(R.id.filter_name, item.name)
        holder.setVisible(R.id.iv_sel, item.check)
        holder.itemView.setOnClickListener {
            val position = getItemPosition(item)
            data.forEach { it.check = it === item }
            notifyDataSetChanged()
            listener.onFilterSelected(position, item)
        }
    }
}
