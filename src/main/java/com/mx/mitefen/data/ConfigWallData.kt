/*
 * Holds the set_wall setting, which defaults to 1 when not given.
 */
package com.mx.mitefen.data

data class ConfigWallData(
    val set_wall: Int = 1
)
