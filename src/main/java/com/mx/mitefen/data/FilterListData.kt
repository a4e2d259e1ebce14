package com.mx.mitefen.data

//滤镜
data class FilterListData(
    val id: Int,
    val name: String,
    val image: String,
    val is_lock: Int,
    val status: Int,
    val created_at: String,
    val updated_at: String,
    val filter: MutableList<FilterData>
)
