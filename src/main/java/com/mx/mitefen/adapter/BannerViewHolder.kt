/*
 * Holds the image, title, type label and lock icon of a banner item, each looked up once by id
 * when the holder is created so binding can reuse them.
 */
package com.mx.mitefen.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.mitefen.R

class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image = view.findViewById<ImageView>(R.id.image)
    val title = view.findViewById<TextView>(R.id.tv_title)
    val type = view.findViewById<TextView>(R.id.tv_type)
    val lock = view.findViewById<ImageView>(R.id.iv_lock)
}
