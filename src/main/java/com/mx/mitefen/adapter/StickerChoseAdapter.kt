/*
 * Shows drawable resource IDs as a list, with convert setting each row's image straight from its
 * Int item.
 */
package com.mx.mitefen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mx.mitefen.R

class StickerChoseAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_stickerchose) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.ivStickerChose, item)
    }
}
