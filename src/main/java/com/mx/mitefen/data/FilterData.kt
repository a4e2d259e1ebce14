/*
 * A filter record tied to a category, where is_lock, lock_type, api and check are var, so they can
 * change in place while the other fields stay fixed.
 */
package com.mx.mitefen.data

data class FilterData(
    val id: Int,
    val category_id: Int,
    val name: String,
    val image: String,
    var is_lock: Int,
    var lock_type: Int,
    val status: Int,
    val sort: Int,
    val created_at: String,
    val updated_at: String,
    var api:String,
    var check:Boolean
)
