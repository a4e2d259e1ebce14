/*
 * Parcelable description of one picture: its identifiers, location as a Uri and a path string,
 * format, byte size, checked state and sort position.
 */
package com.mx.mitefen.data

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
data class PhotoModel(
    var id: String = "",
    var name: String = "",
    var photoPath: Uri? = null,
    var imageType: XImageType? = XImageType.JPEG,     //文件类型
    var path: String = "",
    var size: Long = 0L,
    var check: Boolean = false,
    var sortNum: Int = 0    //排序用
) : Parcelable
