package com.bravavik.android.crop

import com.mx.mitefen.data.FilterData

/** Told which filter of a filter strip was picked, with its position in the strip. */
interface FilterSelectListener {
    fun onFilterSelected(position: Int, data: FilterData)
}
