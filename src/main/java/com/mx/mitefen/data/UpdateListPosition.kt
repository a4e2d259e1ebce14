package com.mx.mitefen.data

/**
 * 分页 位置
 *
 */
data class UpdateListPosition(val page: Int, val position: Int)
