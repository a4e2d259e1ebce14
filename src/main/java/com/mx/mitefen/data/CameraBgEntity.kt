/*
 * Wraps a nullable list of CameraBg entries together with a nullable error_message string.
 */
package com.mx.mitefen.data

data class CameraBgEntity(
    val data: List<CameraBg>?,
    val error_message: String?
)
