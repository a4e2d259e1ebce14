/*
 * Caches the ImageView with id image from a banner item view, so binding code can reach it through
 * getImg without another lookup.
 */
package com.mx.mitefen.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.mx.mitefen.R

class BannerCameraViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val img: ImageView

    init {
        img = view.findViewById(R.id.image)
    }

    fun getImg(): ImageView {
        return img
    }
}
