/*
 * Maps an integer input to the repository's coin-list LiveData, in the Function form that LiveData
 * transformations accept.
 */
package com.mx.mitefen.viewmodel

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import com.mx.mitefen.data.RandomCoin
import com.mx.mitefen.repository.WallpaperRepository

internal object CoinListMapper : Function<Int, LiveData<List<RandomCoin>?>> {
    override fun apply(input: Int): LiveData<List<RandomCoin>?> {
        return WallpaperRepository.getCoinList(input)
    }
}
