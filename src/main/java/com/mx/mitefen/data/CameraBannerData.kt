/*
 * Mutable banner record whose type, link, id and img must all be supplied, since none has a
 * default.
 */
package com.mx.mitefen.data

data class CameraBannerData(
    var type: Int,
    var link: String,
    var id: Int,
    var img: String,
)
