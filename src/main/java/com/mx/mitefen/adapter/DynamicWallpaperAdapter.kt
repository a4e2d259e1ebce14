/*
 * Binds PaperListData items to full pages that hold a TikTokView player, collect and desktop
 * buttons, and an ad frame. bindItem loads the preview image, starts a video preload for items
 * with a url, wires both buttons to listener and asks loadMore for more data near the list end.
 * onBindViewHolder then decides whether the ad frame covers the player. Detaching a page cancels
 * the preload that bindItem started for it.
 */
package com.mx.mitefen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bravavik.android.video.VideoPreloader
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.listener.LoadMoreListener
import com.mx.mitefen.R
import com.mx.mitefen.component.DynamicPlayerFragment
import data.PaperListData
import dkvideo.widget.TikTokView

class DynamicWallpaperAdapter(private val datas: List<PaperListData>?, private val parent: DynamicPlayerFragment, private val loadMore: LoadMoreListener) : RecyclerView.Adapter<DynamicWallpaperAdapter.ViewHolder>() {
    var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(id: Int, item: PaperListData, position: Int, view: View)
    }

    /**
     * Does all per-item binding except the ad decision, which onBindViewHolder applies afterwards
     * and may override.
     */
    fun bindItem(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        // Recycled holders may still show the ad frame from an earlier position, so every bind
        // first restores the player view.
        holder.frame_ad.visibility = View.GONE
        holder.tikTokView.visibility = View.VISIBLE
        val item = datas?.get(position)
        item ?: return
        // A non-empty url marks a video item: its preface is shown as a cover, kept out of the
        // memory cache, and the video is preloaded under this position. Other items are shown as
        // an image, sized to the thumb view's current size.
        if (item.url.isNotEmpty()) {
            Glide.with(context)
                    .asDrawable()
                    .load(item.preface)
                    .apply(RequestOptions()
                            .placeholder(R.color.black)
                            .skipMemoryCache(true)
                            .format(DecodeFormat.PREFER_RGB_565))
                    .into(holder.thumb)
            VideoPreloader.with(context).preload(item.url, position)
        } else {
            Glide.with(context)
                    .load(item.preface)
                    .apply(RequestOptions()
                            .placeholder(R.color.black)
                            .override(holder.thumb.width, holder.thumb.height)
                            .format(DecodeFormat.PREFER_RGB_565))
                    .into(holder.thumb)
        }
        holder.collectText.isSelected = item.is_collect == 1
        // Both handlers pass the clicked view's id, so the listener can tell collect from desktop;
        // they read adapterPosition at click time rather than the bound position.
        ClickUtils.setOnClick(holder.collectFl) {
            listener?.onItemClick(it.id, item, holder.adapterPosition, holder.collectFl)
        }
        ClickUtils.setOnClick(holder.desktopFl) {
            listener?.onItemClick(it.id, item, holder.adapterPosition, holder.desktopFl)
        }
        // Remembered so that onViewDetachedFromWindow can find the item whose preload it must
        // cancel.
        holder.itemPosition = position
        // Fires for the last two positions, e.g. with 10 items binding position 8 or 9 calls
        // onLoadMore; it can fire again on every such bind.
        if (position >= datas?.size!! - 2) {
            loadMore.onLoadMore() //自动触发翻页
        }
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder,position)
        // A failed ad load keeps the player at that position. Otherwise positions 2, 7, 13, 19, 25
        // and so on show the ad frame; for example 13 passes because 13 > 7 and 13 % 6 == 1.
        if (datas?.get(position)?.load_ad_failed == true) {
            holder.frame_ad.visibility = View.GONE
            holder.tikTokView.visibility = View.VISIBLE
        } else {
            // Positions that show an ad slot instead of the player
            if (position == 2 || position == 7 || (position > 7 && position % 6 == 1)) {
                holder.frame_ad.visibility = View.VISIBLE
                holder.tikTokView.visibility = View.GONE
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tikTokView: TikTokView = itemView.findViewById(R.id.tiktok_View)
        val collectFl: FrameLayout = itemView.findViewById(R.id.collect_wallpaper_fl)
        val collectText: TextView = itemView.findViewById(R.id.collect_wallpaper)
        var desktopFl: FrameLayout = itemView.findViewById(R.id.desktop_wallpaper_fl)
        var frame_ad: FrameLayout = itemView.findViewById(R.id.frame_ad)
        var thumb: ImageView = tikTokView.findViewById(R.id.iv_thumb)
        var container: ConstraintLayout = itemView.findViewById(R.id.container)
        var itemPosition: Int = 0

        init {
            // Lets code that only has the item view get its holder back through the tag.
            itemView.tag = this
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dynamic_wallpager, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }


    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Uses the position saved at bind time, not adapterPosition, to find the url whose preload
        // should stop.
        val item = datas?.get(holder.itemPosition)
        if (item != null && item.url.isNotEmpty()) {
            VideoPreloader.with(holder.itemView.context).cancel(item.url)
        }
    }
}
