package com.bravavik.android.listener

<<<<<<< HEAD
/** Asked for the next page of a list when its end is reached. */
=======
/** Asked for the next page when a list reaches its end. */
>>>>>>> h2
fun interface LoadMoreListener {
    fun onLoadMore()
}
