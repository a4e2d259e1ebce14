package com.bravavik.android.listener

/** Asked for the next page when a list reaches its end. */
fun interface LoadMoreListener {
    fun onLoadMore()
}
