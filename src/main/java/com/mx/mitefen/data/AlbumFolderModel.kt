/*
 * Mutable folder record in which every field has a default, so it can be built with no arguments.
 */
package com.mx.mitefen.data

import android.net.Uri

data class AlbumFolderModel(

    var bucketName: String = "",
    var bucketId: Long = 0,
    var previewImgPath: Uri? = null,
    var count:Int = -1,
    var imageType: XImageType? = null,
    var isCamera: Boolean = false
)
