/*
 * Immutable holder of a single image string for face-related picture data.
 */
package com.mx.mitefen.data

data class PicFaceData(
    val image: String
)
