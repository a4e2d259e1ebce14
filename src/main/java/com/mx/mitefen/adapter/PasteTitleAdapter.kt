package com.mx.mitefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mx.mitefen.R
import com.mx.mitefen.data.PasteData

/** The sticker groups' tabs: each shows its group's icon, the chosen one marked. */
class PasteTitleAdapter(list: MutableList<PasteData>) :
    BaseQuickAdapter<PasteData, BaseViewHolder>(R.layout.item_paste_title, list) {

    override fun convert(holder: BaseViewHolder, item: PasteData) {
        holder.setImageResource(R.id.iv_paste_title, item.res)
        holder.itemView.isSelected = item.selected
        holder.setVisible(R.id.view_paste_selected, item.selected)
    }
}
