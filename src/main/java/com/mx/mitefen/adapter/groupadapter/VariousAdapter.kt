/*
 * Shows photos grouped by time in a GroupedRecyclerViewAdapter. Each GroupTimePhotoList gives one
 * header showing its headTime and one child per dataWithHead entry; there are no footers. Children
 * are SinglePhotoData: entries of type 3 become ad cells that host a FrameLayout, and the rest
 * become photo cells whose tap goes to callBack. The owner replaces all data with setNewData.
 * After changing groups in place, the owner must call notifyAdInserted, bindAdFrameLayout or
 * notifyChildChanged so the view matches the list.
 */
package com.mx.mitefen.adapter.groupadapter

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bravavik.android.image.ClickUtils
import com.mx.mitefen.R
import com.mx.mitefen.data.GroupTimePhotoList
import com.mx.mitefen.data.SinglePhotoData

import configs.Constants

import data.AdDialogData

class VariousAdapter(context: Context) : GroupedRecyclerViewAdapter(context) {

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_HEADER_ALT = 2
        private const val TYPE_CHILD_EVEN = 3
        private const val TYPE_CHILD_ODD = 4
        private const val TYPE_PHOTO = 5
        private const val TYPE_AD = 6
    }

    /**
     * The adapter owns this list; setNewData copies the caller's elements into it.
     */
    private var groups: MutableList<GroupTimePhotoList> = ArrayList()

    /**
     * Receives the tapped photo entry and does nothing until the owner assigns it.
     */
    var callBack: (SinglePhotoData) -> Unit = {}

    override fun getGroupCount(): Int {
        return this.groups.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        // Throws for a groupPosition outside groups.
        return this.groups[groupPosition].dataWithHead.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderType(groupPosition: Int): Int {
        return TYPE_HEADER
    }

    override fun getGroupViewType(groupPosition: Int): Int {
        // Alternates by group index; for example, group 0 gets 3 and group 1 gets 4.
        return if (groupPosition % 2 == 0) {
            TYPE_CHILD_EVEN
        } else {
            TYPE_CHILD_ODD
        }
    }

    override fun getChildViewType(groupPosition: Int, childPosition: Int): Int {
        // With ads disabled, every child is a photo cell, even type 3 entries; otherwise type 3
        // marks an ad entry. Each entry must be a SinglePhotoData or the cast throws.
        return if (Constants.isAdDisabled()) {
            TYPE_PHOTO
        } else {
            if ((groups[groupPosition].dataWithHead[childPosition] as SinglePhotoData).type == 3) {
                TYPE_AD
            } else {
                TYPE_PHOTO
            }
        }
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return if (viewType == TYPE_HEADER) {
            R.layout.item_head_album_layout
        } else {
            R.layout.item_head_album_layout
        }
    }

    /**
     * hasFooter is false for every group, so no footer layout is given.
     */
    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return if (viewType == TYPE_AD) {
            R.layout.item_ad_layout
        } else {
            R.layout.item_homepaperlist_layout
        }
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val headText = groups[groupPosition].headTime
        when (getHeaderType(groupPosition)) {
            TYPE_HEADER -> {
                //设置标题
                holder.setText(R.id.tv_head, headText)
            }
            TYPE_HEADER_ALT -> {
                //设置标题
                holder.setText(R.id.tv_head, headText)

            }
        }

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val entry = groups[groupPosition].dataWithHead[childPosition] as SinglePhotoData
        val viewType = getChildViewType(groupPosition, childPosition)
        if (viewType == TYPE_AD) {
            // An ad entry without adData or a frameLayout is left as bound.
            if ((groups[groupPosition].dataWithHead[childPosition] as SinglePhotoData).adData != null
                && (groups[groupPosition].dataWithHead[childPosition] as SinglePhotoData).adData!!.frameLayout != null
            ) {
                //广告布局
                val frameLayout = holder.get<FrameLayout>(R.id.frame_ad)
                frameLayout.removeAllViews()
                val adLayout =
                    (groups[groupPosition].dataWithHead[childPosition] as SinglePhotoData).adData!!.frameLayout
                // A view can have only one parent, so the ad layout is detached from where it was
                // last shown before being added here; this clears every child of that old parent.
                if (adLayout!!.parent is ViewGroup) {
                    (adLayout.parent as ViewGroup).removeAllViews()
                }
                frameLayout.addView(adLayout)
            }
        } else if (viewType == TYPE_PHOTO) {
            val imageView: ImageView = holder.get(R.id.img)
            // Photos are cached on disk in both original and transformed form.
            Glide.with(mContext).load(entry.path)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView)

            // clickWithDebounce is an extension declared inside ClickUtils, so with brings it into
            // scope.
            with(ClickUtils) {
                holder.itemView.clickWithDebounce {
                    callBack(entry)
                }
            }
        }


    }

    fun setNewData(groups: List<GroupTimePhotoList>) {
        this.groups.clear()
        this.groups.addAll(groups)
        // Refreshes the whole list after the swap.
        notifyDataChanged()
    }

    /**
     * 广告位通知
     */
    fun notifyAdInserted(firstGroup: Int, index: Int, adDialogData: AdDialogData) {
        // This only notifies; the ad entry must already sit at index in group firstGroup's
        // dataWithHead.
        notifyChildInserted(firstGroup, index)
    }

    /**
     * 广告视图绑定
     */
    fun bindAdFrameLayout(frameLayout: FrameLayout) {
        // Assumes the first child of group 0 is the ad entry. If its adData is null, the layout is
        // dropped but the refresh still runs.
        val singlePhotoData = groups[0].dataWithHead[0] as SinglePhotoData
        singlePhotoData.adData?.frameLayout = frameLayout

        // Refreshes adapter position 1, the slot after group 0's header, with payload 0.
        notifyItemChanged(1, 0)
    }

    /**
     * close child
     */
    fun notifyChildChanged(group: Int, index: Int) {
        // This notifies a removal, so the caller must already have taken the entry out of
        // dataWithHead.
        notifyChildRemoved(group, index)
    }
}
