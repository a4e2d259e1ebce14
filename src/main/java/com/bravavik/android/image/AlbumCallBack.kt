package com.bravavik.android.image

import com.mx.mitefen.data.GroupTimePhotoList
import com.mx.mitefen.data.PhotoModel

/** Receives the device's photos: grouped by day, and as one flat list in the same order. */
interface AlbumCallBack {
    fun albumResultCallBack(albums: List<GroupTimePhotoList>, photoList: List<PhotoModel>)
}
