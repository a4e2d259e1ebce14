/*
 * Shows wallpaper previews in a RecyclerView, with one footer row after them, and lets any preview
 * row show an ad view in place of its image. Data comes in through setData, which replaces the
 * list, or addData, which appends to it. Binding the footer calls the load-more listener, and the
 * caller passes the next page back through addData. adShow attaches a FrameLayout to an entry and
 * removeData clears it, each rebinding only that row. Binding then either moves the ad view into
 * the row or loads the preview with Glide and sends taps to callBack.
 */
package com.mx.mitefen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bravavik.android.listener.LoadMoreListener
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.zm.common.util.ScreenUtils
import data.AdDialogData
import data.PaperListData
import data.TempHomeListData

class RvHomeListAdapter(private val mContext: Context, fragment: Fragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backs every row except the footer, so adapter position n maps straight to datas[n].
     */
    private var datas = mutableListOf<TempHomeListData>()
    private var loadMore: LoadMoreListener? = null
    /**
     * Gets the PaperListData of a tapped wallpaper row; the default does nothing.
     */
    var callBack:(PaperListData)->Unit ={}
    private var ITEM_TYPE_EMPTY = 0
    private val ITEM_TYPE_WALLPAPER = 1
    private val ITEM_TYPE_AD = 2
    private val ITEM_TYPE_FOOT = 3


    /**
     * Replaces any earlier adData with a new one holding frameLayout, then rebinds so the
     * wallpaper branch shows the ad; position must index datas, and the footer position is out of
     * range.
     */
    fun adShow(position: Int, frameLayout: FrameLayout) {
        datas[position].adData = AdDialogData()
        datas[position].adData?.frameLayout = frameLayout
        notifyItemChanged(position)
    }

    /**
     * Notifies only the inserted range, so existing rows keep their state: with 10 entries and 6
     * new ones, rows 10 to 15 are inserted and the footer moves to 16. An empty list changes
     * nothing.
     */
    fun addData(data: MutableList<TempHomeListData>) {
        if (data.isNotEmpty()) {
            val start = datas.size
            datas.addAll(data)
            notifyItemRangeInserted(start, data.size)
        }
    }

    // one extra item for the footer
    override fun getItemCount(): Int {
        return datas.size + 1

    }

    /**
     * With 10 entries itemCount is 11, so position 10 is the footer and every other position is a
     * wallpaper row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position + 1 == itemCount -> ITEM_TYPE_FOOT
            else -> ITEM_TYPE_WALLPAPER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FootViewHolder -> {
                // Fires each time the footer is bound, which is whenever it scrolls into view;
                // with no data the footer is the only row, so the first bind asks for data.
                loadMore?.onLoadMore()
            }
            is EmptyViewHolder -> {

            }
            is AdViewHolder -> {
                AdLogger.log("============================datasSize==" + datas.size)
                val tempData = datas[position]
                val adFrame = tempData.adData?.frameLayout
                if (tempData.adData != null && adFrame != null) {
                    holder.frame_ad.removeAllViews()
                    // detach the ad view from its previous parent before adding it here
                    if (adFrame.parent is ViewGroup) {
                        (adFrame.parent as ViewGroup).removeAllViews()
                    }
                    holder.frame_ad.addView(adFrame)
                }
            }
            is WallPaperListViewHolder -> {
                // A View can have only one parent, so the shared ad FrameLayout is detached from
                // wherever it sits, such as a recycled holder, before addView.
                if (datas[position].adData != null && datas[position].adData!!.frameLayout != null) {
                    holder.frameAd.visibility = View.VISIBLE
                    // Clears any listener left by a recycled holder so tapping the ad does not
                    // fire callBack.
                    holder.itemView.setOnClickListener(null)
                    holder.frameAd.removeAllViews()
                    val adFrame = datas[position].adData!!.frameLayout
                    if (adFrame!!.parent is ViewGroup) {
                        (adFrame.parent as ViewGroup).removeAllViews()
                    }
                    holder.frameAd.addView(adFrame)

                } else {
                    // Hides the ad frame again in case this recycled holder last showed an ad.
                    holder.frameAd.visibility = View.GONE
                    val data = datas[position].data
                    // Keeps loaded previews out of Glide's memory cache but caches them on disk.
                    val options = RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                    Glide.with(mContext)
                        .load(data?.preface)
                        .apply(options)
                        .into(holder.img)
                    holder.itemView.setOnClickListener {
                            callBack.invoke(data!!)
                    }
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootHolder: RecyclerView.ViewHolder = if (viewType == ITEM_TYPE_WALLPAPER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_homepaperlist_layout, parent, false)
            WallPaperListViewHolder(view).apply {
                mContext.resources.let {
                    // Two columns share the width left after the dimension and a 10 dp gap: with a
                    // 1080 px screen, the dimension at 84 px and 10 dp at 30 px, width is (1080 -
                    // 84 - 30) / 2 = 483 px.
                    val width = (ScreenUtils.getScreenWidth() - it.getDimension(R.dimen.dp_28) - ScreenUtils.dp2px(10f)) / 2
                    // The 4:3 height gives portrait cells: 483 px wide gives 644 px tall.
                    val param = ConstraintLayout.LayoutParams(width.toInt(), ((4f * width) / 3).toInt())
                    this.itemView.layoutParams = param

                }
            }
        } else if (viewType == ITEM_TYPE_FOOT) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_foot_view, parent, false)
            FootViewHolder(view).apply {
                // The footer spans the full screen width, and its height comes from a dimension
                // resource.
                val param = ConstraintLayout.LayoutParams(
                    ScreenUtils.getScreenWidth(),
                    mContext.resources.getDimension(R.dimen.dp_60).toInt()
                )
                this.itemView.layoutParams = param
            }
        } else {
            // Any other view type gets the same sized wallpaper row.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_homepaperlist_layout, parent, false)
            WallPaperListViewHolder(view).apply {
                mContext.resources.let {
                    val width = (ScreenUtils.getScreenWidth() - it.getDimension(R.dimen.dp_28) - ScreenUtils.dp2px(10f)) / 2
                    val param = ConstraintLayout.LayoutParams(width.toInt(), ((4f * width) / 3).toInt())
                    this.itemView.layoutParams = param
                }

            }
        }

        return rootHolder
    }


    /**
     * Keeps the entry and only drops its ad, so the row count stays the same and the rebind loads
     * the image again.
     */
    fun removeData(position: Int) {
        datas[position].adData = null
        notifyItemChanged(position)
    }

    /**
     * An empty list is ignored, so this cannot clear rows that are already shown.
     */
    fun setData(data: MutableList<TempHomeListData>) {
        if (data.isNotEmpty()) {
            datas.clear()
            datas.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Passing null stops footer binds from requesting more data.
     */
    fun setLoadMore(obj: LoadMoreListener?) {
        loadMore = obj
    }

    /**
     * The same layout holds both the image and the ad frame, and binding switches between them.
     */
    class WallPaperListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img: ImageView = view.findViewById<ImageView>(R.id.img)
        var frameAd: FrameLayout = view.findViewById<FrameLayout>(R.id.frame_ad)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvMore: TextView = itemView.findViewById(R.id.tv_wall_more)
    }

    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var frame_ad: FrameLayout = view.findViewById<FrameLayout>(R.id.frame_ad)
    }
}
