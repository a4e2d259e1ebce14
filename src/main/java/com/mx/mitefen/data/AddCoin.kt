/*
 * Immutable record of position, coin and isDouble integers, typed as a BaseEntity.
 */
package com.mx.mitefen.data

import data.BaseEntity

data class AddCoin(
    val position: Int,
    val coin: Int,
    val isDouble: Int
) : BaseEntity()
