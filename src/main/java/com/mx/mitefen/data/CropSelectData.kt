/*
 * One crop option with an integer image, a description, a type and a mutable selection flag.
 */
package com.mx.mitefen.data

data class CropSelectData(
    val img: Int,
    val desc: String,
    val type: Int,
    var isSelect:Boolean
)
