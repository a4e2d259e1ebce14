/*
 * Parcelable wrapper around a mutable list of PhotoModel items, so that the list can be passed as
 * one parcel.
 */
package com.mx.mitefen.data

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
data class PicToVideoData(
    var datas: MutableList<PhotoModel> = mutableListOf()
) : Parcelable
