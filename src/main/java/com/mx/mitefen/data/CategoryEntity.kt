/*
 * A category record where only img has no default, so every caller must supply it.
 */
package com.mx.mitefen.data

data class CategoryEntity(

    val id: Int = 0,
    val name: String = "",
    val type: Int = 0,
    val img: String
)
