/*
 * Read-only record of a coin amount with two integer flags.
 */
package com.mx.mitefen.data

data class RandomCoin(
    val coin: Int,
    val is_get: Int,
    val is_random: Int
)
