/*
 * Camera background record whose is_lock, imgTpye, check and lock_type fields stay mutable, while
 * every other field is fixed.
 */
package com.mx.mitefen.data

data class CameraBg(
    val bg: String,
    val category_id: Int,
    val created_at: Any,
    val fg: String,
    val icon: String,
    val id: Int,
    var is_lock: Int,
    val list: String,
    val sort: Int,
    val status: Int,
    val updated_at: String,
    var imgTpye: Int,
    var check: Boolean, //是否选中
    val width: Float, //宽度
    val height: Float, //高度
    var lock_type: Int, //锁类型
)
