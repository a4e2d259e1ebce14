/*
 * Status and video_url result pair, defaulting to -1 and empty until set.
 */
package com.mx.mitefen.data

data class PicToVideoResultData(
    var status: Int = -1,
    var video_url: String = ""
)
