package com.mx.mitefen.component.banner.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter of a banner: one page per item of [datas]. Subclasses make the page's holder and
 * bind an item into it.
 */
abstract class BannerAdapter<T, VH : RecyclerView.ViewHolder>(datas: List<T>) :
    RecyclerView.Adapter<VH>() {

    protected val datas: MutableList<T> = datas.toMutableList()

    abstract fun onCreateHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindView(holder: VH, data: T, position: Int, size: Int)

    /** Shows [list] in place of the current items. */
    fun setData(list: List<T>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    fun getData(position: Int): T = datas[position]

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindView(holder, datas[position], position, datas.size)
    }
}
