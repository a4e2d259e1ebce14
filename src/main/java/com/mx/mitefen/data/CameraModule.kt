/*
 * Holds one camera module record: its filter id, image, lock flag, sort order and timestamps.
 */
package com.mx.mitefen.data

data class CameraModule(
    val created_at: String,
    val filter_id: Int,
    val id: Int,
    val image: String,
    val is_lock: Int,
    val name: String,
    val sort: Int,
    val status: Int,
    val type: Int,
    val updated_at: String
)
