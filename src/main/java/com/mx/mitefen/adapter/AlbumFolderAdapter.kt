/*
 * Binds album folders to rows. Each row shows a preview image and the bucket name. An ordinary
 * folder also shows its photo count, while an entry flagged isCamera shows a camera icon instead.
 * A tap on the image passes the folder to callBack.
 */
package com.mx.mitefen.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.mx.mitefen.data.AlbumFolderModel

class AlbumFolderAdapter :
    BaseQuickAdapter<AlbumFolderModel, BaseViewHolder>(R.layout.item_album_folder, null) {

    var callBack: (AlbumFolderModel) -> Unit = {}
    override fun convert(helper: BaseViewHolder, item: AlbumFolderModel) {
        // The count and the camera icon are mutually exclusive, so a camera entry hides the count
        // and shows the icon.
        helper?.getView<TextView>(R.id.tv_count)?.setVisibility(if (!item!!.isCamera) View.VISIBLE else View.GONE)
        helper.getView<View>(R.id.iv_camera).setVisibility(if (item.isCamera) View.VISIBLE else View.GONE)
        helper?.getView<TextView>(R.id.tv_count)
            ?.setVisibility(if (!item!!.isCamera) View.VISIBLE else View.GONE)
        if (item!!.isCamera) {
            // The camera entry skips Glide's memory cache and uses a white placeholder.
            val options = RequestOptions()
                .skipMemoryCache(true)//跳过内存缓存
                .placeholder(R.color.white)
            Glide.with(context)
                .load("")
                .apply(options)
                .into(helper.getView<ImageView>(R.id.iv_img))
        } else {
            Glide.with(context).load(item.previewImgPath)
                .into(helper?.getView<ImageView>(R.id.iv_img)!!)
        }
        helper?.getView<TextView>(R.id.tv_folder_name)?.setText(item.bucketName)
        // A count of -1 skips setting the text, so the view keeps whatever text it already holds.
        if (item.count != -1 && !item!!.isCamera) {
            helper?.getView<TextView>(R.id.tv_count)?.setText(item.count.toString())
        }
        AdLogger.log("=========================preview path ==" + item.previewImgPath)
        helper.getView<ImageView>(R.id.iv_img).setOnClickListener {
           callBack(item)
        }
    }


}
