/*
 * Hand-written Parcelable holding a mutable list of PhotoModel entries, with a companion CREATOR
 * that Android uses to build single instances and arrays.
 */
package com.mx.mitefen.data

import android.os.Parcel
import android.os.Parcelable

data class PreViewPicData(var list: MutableList<PhotoModel>) : Parcelable {
    constructor(parcel: Parcel) : this(
        list = mutableListOf()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    /**
     * Zero means no file descriptors are included.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreViewPicData> {
        override fun createFromParcel(parcel: Parcel): PreViewPicData {
            return PreViewPicData(parcel)
        }

        /**
         * Slots start as null for the caller to fill.
         */
        override fun newArray(size: Int): Array<PreViewPicData?> {
            return arrayOfNulls(size)
        }
    }
}
