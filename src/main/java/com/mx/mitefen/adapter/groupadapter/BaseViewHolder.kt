package com.mx.mitefen.adapter.groupadapter

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The view holder of [GroupedRecyclerViewAdapter]: looks views up by id once and keeps them.
 */
class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    /** The view with [id] inside the item. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> get(id: Int): T {
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }

    fun setText(id: Int, text: CharSequence?): BaseViewHolder {
        get<TextView>(id).text = text
        return this
    }
}
