package com.bravavik.android.listener

/** Asked for the next page of a list when its end is reached. */
fun interface LoadMoreListener {
    fun onLoadMore()
}
