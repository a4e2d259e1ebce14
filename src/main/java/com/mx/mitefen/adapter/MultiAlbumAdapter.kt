package com.mx.mitefen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mx.mitefen.R
import com.mx.mitefen.data.PhotoModel

/**
 * Album grid where photos are picked several at a time: a tap toggles a photo's [PhotoModel.check],
 * its badge shows its place in the pick order, and [callBack] gets the picked photos in that order.
 */
class MultiAlbumAdapter(private val context: Context) : RecyclerView.Adapter<MultiAlbumAdapter.ViewHolder>() {

    /** Told the picked photos, in the order they were picked, after every tap. */
    var callBack: (MutableList<PhotoModel>) -> Unit = {}

    private val data = mutableListOf<PhotoModel>()
    private val selected = mutableListOf<PhotoModel>()

    /** Shows [list]; the photos already marked checked count as picked. */
    fun setData(list: List<PhotoModel>) {
        data.clear()
        data.addAll(list)
        selected.clear()
        selected.addAll(list.filter { it.check })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_multi_album_layout, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        Glide.with(context).load(item.photoPath ?: item.path).into(holder.image)
        val order = selected.indexOf(item)
        holder.order.visibility = if (order >= 0) View.VISIBLE else View.GONE
        holder.order.text = if (order >= 0) (order + 1).toString() else ""
        holder.itemView.setOnClickListener {
            item.check = !item.check
            if (item.check) selected.add(item) else selected.remove(item)
            notifyDataSetChanged()
            callBack(ArrayList(selected))
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_img)
        val order: TextView = view.findViewById(R.id.tv_select_index)
    }
}
