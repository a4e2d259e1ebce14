/*
 * Shows CameraBg backgrounds as rounded images sized for two columns, each keeping its source
 * aspect ratio. setItems replaces the list, insertItems splices items in at a position, and
 * removeData removes one. Each notifies RecyclerView of the matching change. Clicks pass the item
 * and its current adapter position to OnItemClickListener2.
 */
package com.mx.mitefen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bravavik.android.view.ViewUtils
import com.mx.mitefen.R
import com.mx.mitefen.data.CameraBg
import com.zm.common.util.ScreenUtils

class CutOutBgAdapter : RecyclerView.Adapter<CutOutBgAdapter.BaseViewHolder>() {

    interface OnItemClickListener2 {
        fun onItemClick(data: CameraBg?, position: Int)
    }

    private val items = mutableListOf<CameraBg>()
    private var listener: OnItemClickListener2? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_homepager, parent, false)
        return HomePagerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(items[position],position)
        // The handler is attached only while a listener is set, so rows bound before
        // setOnItemClickListener get none until they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener {
                // The position is read at click time so that inserts and removals since binding
                // are reflected. NO_POSITION, reported while a row is being removed or laid out,
                // is ignored.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) listener!!.onItemClick(items[pos], pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(list: List<CameraBg>) {
        items.clear()
        // Unlike a no-op, an empty list clears the adapter.
        if (list.size > 0) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * position must lie between 0 and the current size, and a null list throws.
     */
    fun insertItems(position: Int, list: ArrayList<CameraBg>?) {
        items.addAll(position, list!!)
        notifyItemRangeInserted(position, list.size)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener2?) {
        listener = onItemClickListener
    }

    fun removeData(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * bind does nothing here; HomePagerViewHolder overrides it.
     */
    open inner class BaseViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        open fun bind(data: CameraBg?,position: Int) {
        }
    }

    inner class HomePagerViewHolder(view: View) : BaseViewHolder(view) {
        private val image: ImageView = view.findViewById<View>(R.id.ivItemHomePager) as ImageView
        private val vipIcon: ImageView = view.findViewById<View>(R.id.ivVip) as ImageView
        override fun bind(data: CameraBg?, position: Int) {
            data?.let {
                ViewUtils.setRoundCorner(image,15f)
                vipIcon.visibility = View.GONE
                val params = image.layoutParams
                // Example: on a 1080 px screen at 3x density, 36 dp is 108 px, so the width is
                // (1080 - 108) / 2 = 486. A 600 by 900 background then gets 486 * 900 / 600 = 729
                // px of height.
                val itemWidth =
                    ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(36f)) / 2).toFloat()
                params.width = itemWidth.toInt()
                params.height = (itemWidth * it.height / it.width).toInt()
                image.layoutParams = params
                Glide.with(image)
                    .load(it.list)
                    .apply(
                        RequestOptions().skipMemoryCache(true).placeholder(R.drawable.ksad_default_app_icon).override(
                            params.width,
                            params.height
                        )
                    )
                    .into(image)
            }
        }
    }
}
