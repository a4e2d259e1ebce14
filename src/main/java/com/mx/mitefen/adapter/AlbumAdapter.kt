/*
 * Binds each PhotoModel to a cell by loading its photoPath into the image with Glide, and reports
 * a tap on that image through callBack with the photo.
 */
package com.mx.mitefen.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mx.mitefen.R
import com.mx.mitefen.data.PhotoModel

class AlbumAdapter :
    BaseQuickAdapter<PhotoModel, BaseViewHolder>(R.layout.item_album_layout, null) {
    /**
     * Assign this before items are tapped, because the default handler does nothing.
     */
    var callBack: (PhotoModel) -> Unit = {}
    override fun convert(helper: BaseViewHolder, item: PhotoModel) {
        Glide.with(context).load(item.photoPath).into(helper.getView<ImageView>(R.id.iv_img))
        helper.getView<ImageView>(R.id.iv_img).setOnClickListener {
            callBack(item)
        }
    }


}
