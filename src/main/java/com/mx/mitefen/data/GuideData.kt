/*
 * Immutable record holding an id, module id strings, version fields, channel and status.
 */
package com.mx.mitefen.data

data class GuideData(
    val id: Int,
    val module_ids: List<String>,
    val version: String,
    val version_number: String,
    val channel: String,
    val status: Int
)
