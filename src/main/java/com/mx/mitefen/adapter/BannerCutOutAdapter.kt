/*
 * Shows cut-out templates as fixed-size cards in a RecyclerView, where each card is either a
 * Glide-loaded image that passes its CameraBg to callBack on tap, or an ad view hosted in the
 * card's frame. adShow attaches a FrameLayout to one entry and rebinds that position. removeData
 * detaches it again, so the next bind shows the image. setData replaces the whole list but ignores
 * an empty one, keeping the previous contents.
 */
package com.mx.mitefen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.mx.mitefen.data.CameraBg
import com.mx.mitefen.data.TempCutOutData
import com.zm.common.util.ScreenUtils
import configs.Constants
import data.AdDialogData

class BannerCutOutAdapter(private val context: Context, private val fragment: Fragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns this only for a non-VIP user with an empty list, and
     * onCreateViewHolder then inflates item_empty_wallpaper.
     */
    private var emptyViewType = 0
    private var data = mutableListOf<TempCutOutData>()
    private val normalViewType = 1
    private val adViewType = 2
    /**
     * Defaults to a no-op; callers replace it to receive the CameraBg of a tapped image card.
     */
    var callBack: ((item: CameraBg) -> Unit) =
        {}

    // 显示广告
    fun adShow(position: Int, frameLayout: FrameLayout) {
        AdLogger.log("=====position==$position")
        // A fresh AdDialogData replaces any earlier one on the entry, and position must lie within
        // data. The frameLayout stored here is what onBindViewHolder later moves into the card.
        data[position].adData = AdDialogData()
        data[position].adData?.frameLayout = frameLayout
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Both a VIP user and a non-empty list give normalViewType, so WallPaperListViewHolder
        // binds every row whenever data has items.
        if (Constants.isVip()) {
            return normalViewType
        }
        if (data.size > 0) {
            return normalViewType
        }
        return emptyViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {


        } else if (holder is WallPaperListViewHolder) {
            // 展示广告
            if (data[position].adData != null && data[position].adData?.frameLayout != null) {
                holder.frameAd.visibility = View.VISIBLE
                // Clears any click listener left from an earlier image bind of this recycled
                // holder, so tapping an ad does not fire callBack.
                holder.itemView.setOnClickListener(null)
                holder.frameAd.removeAllViews()
                val frameLayout = data[position].adData?.frameLayout!!
                // A View can have only one parent, and addView throws IllegalStateException while
                // the ad view is still attached, for example to another recycled card. Its current
                // parent is emptied first, which also drops any other children of that parent.
                if (frameLayout.parent is ViewGroup) {
                    (frameLayout.parent as ViewGroup).removeAllViews()
                }
                holder.frameAd.addView(frameLayout)
            } else {
                // Hides a frame that may still be visible from an earlier ad bind of this holder.
                holder.frameAd.visibility = View.GONE
                // Entries without an ad must carry data, or this throws.
                val item = data[position].data!!

                holder.vipIcon.visibility = View.GONE
                Glide.with(context)
                    .load(item.list)
                    .apply(
                        RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(holder.img)
                // Set on every bind so the listener captures this row's item rather than a
                // recycled one.
                holder.itemView.setOnClickListener {
                    callBack?.let { it1 -> it1(item) }
                }
            }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == emptyViewType) {
            val emptyView = View.inflate(parent.context, R.layout.item_empty_wallpaper, null)
            holder = EmptyViewHolder(emptyView)

        } else if (viewType == adViewType) {
            val emptyView = View.inflate(parent.context, R.layout.item_ad_layout, null)
            holder = AdViewHolder(emptyView)

        } else {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view =
                layoutInflater.inflate(R.layout.item_banner_bg_layout, parent, false)
            holder = WallPaperListViewHolder(view)
        }
        // Example: on a 1080 px screen where dp_76 resolves to 228 px, the width is 852 and the
        // height is 852 * 7 / 5 = 1192.8, truncated to 1192.
        val itemWidth =
            ScreenUtils.getScreenWidth() - context.resources.getDimension(R.dimen.dp_76)
        val lp = ConstraintLayout.LayoutParams(itemWidth.toInt(), (itemWidth * 7 / 5).toInt())
        holder.itemView.layoutParams = lp
        return holder
    }

    /**
     * Only the ad is dropped; the entry stays, and its rebind shows the image again.
     */
    fun removeData(position: Int) {
        data[position].adData = null
        notifyItemChanged(position)
    }

    fun setData(list: List<TempCutOutData>) {
        // An empty list leaves the current data and views untouched.
        if (list.isNotEmpty()) {
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds the image, VIP badge and ad frame of a template card; onBindViewHolder toggles the
     * frame and the image per entry.
     */
    class WallPaperListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img: ImageView = view.findViewById(R.id.img)
        var vipIcon: ImageView = view.findViewById(R.id.iv_vip)
        var frameAd: FrameLayout = view.findViewById(R.id.frame_ad)
    }

    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var frame_ad: FrameLayout = view.findViewById(R.id.frame_ad)
    }
}
