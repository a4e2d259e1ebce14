/*
 * Bundles a photo's source type, file path, time text and optional ad data.
 */
package com.mx.mitefen.data

import data.AdDialogData

data class SinglePhotoData(
    var type: Int = 1,//1相册2拍照
    var path: String = "",
    var time: String = "1990-01-19",
    var adData: AdDialogData? = null
)
