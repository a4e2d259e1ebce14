/*
 * Binds category entries into rounded cards and loads each entry's image with Glide. When
 * showTitle is set, the entry's name is shown; otherwise the lock icon is hidden.
 */
package com.mx.mitefen.adapter

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.android.view.ViewUtils
import com.mx.mitefen.R
import com.mx.mitefen.data.CategoryEntity

class WallAllCategoryAdapter(private val showTitle: Boolean = false) :
    BaseQuickAdapter<CategoryEntity, BaseViewHolder>(R.layout.item_paper_list_layout) {
    override fun convert(helper: BaseViewHolder, item: CategoryEntity) {
        val img = helper.getView<ImageView>(R.id.image)
        // showTitle is fixed when the adapter is built, so every row takes the same branch and
        // recycled rows need no reset.
        if (showTitle) {
            helper.getView<TextView>(R.id.tv_title).apply {
                this.visibility = View.VISIBLE
                this.text = item.name
            }
        }
        if (!showTitle) {
            helper.getView<View>(R.id.iv_lock).visibility = View.GONE
        }
        // Rounding is applied only on API 21 and above; older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewUtils.setRoundCorner(helper.itemView, 20F)
        }
        Glide.with(context)
            .load(item.img)
            .into(img)

    }
}
