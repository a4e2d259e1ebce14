package com.mx.mitefen.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mx.mitefen.R
import com.mx.mitefen.data.PhotoModel

/**
 * Full-screen pager of photos, one page each; a tap on a page tells the callback that photo's path.
 */
class PreviewPicAdapter :
    BaseQuickAdapter<PhotoModel, BaseViewHolder>(R.layout.item_preview_pic, null) {

    private var callBack: (String) -> Unit = {}

    fun setCallBack(callBack: (String) -> Unit) {
        this.callBack = callBack
    }

    override fun convert(helper: BaseViewHolder, item: PhotoModel) {
        val image = helper.getView<ImageView>(R.id.iv_img)
        Glide.with(context).load(item.photoPath ?: item.path).into(image)
        image.setOnClickListener {
            callBack(item.path)
        }
    }
}
