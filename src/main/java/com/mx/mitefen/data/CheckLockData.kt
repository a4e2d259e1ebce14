/*
 * Wraps one mutable is_lock flag, which defaults to 0 when not given.
 */
package com.mx.mitefen.data

data class CheckLockData(
    var is_lock: Int = 0
)
