/*
 * Holds five LiveData streams of game reward results and fills each one from GameRepository in a
 * coroutine. A screen observes a stream through its getter, then calls the matching trigger
 * method, such as winCoin with a base amount. The repository result is delivered with postValue,
 * so observers receive it on the main thread. Each stream is written only by its own trigger, and
 * a later call replaces the earlier value.
 */
package com.mx.brivonix.task.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mx.brivonix.task.data.GameCoinEntity
import com.mx.brivonix.task.data.ShareQrcodeEntity
import com.mx.brivonix.task.repository.GameRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GameViewModel : ViewModel() {
    /**
     * Stays empty until shareQrcodeCoinTask has finished at least once.
     */
    private val shareQrcode = MutableLiveData<ShareQrcodeEntity>()
    private val winCoin = MutableLiveData<GameCoinEntity>()
    private val winDoubleCoin = MutableLiveData<GameCoinEntity>()
    private val jumpCoin = MutableLiveData<GameCoinEntity>()
    private val jumpDoubleCoin = MutableLiveData<GameCoinEntity>()

    /**
     * 分享二维码
     */
    fun getShareQrcode(): MutableLiveData<ShareQrcodeEntity> {
        return shareQrcode
    }

    fun getWinCoin(): MutableLiveData<GameCoinEntity> {
        return winCoin
    }

    fun getWinDoubleCoin(): MutableLiveData<GameCoinEntity> {
        return winDoubleCoin
    }

    fun getJumpCoin(): MutableLiveData<GameCoinEntity> {
        return jumpCoin
    }

    fun getJumpDoubleCoin(): MutableLiveData<GameCoinEntity> {
        return jumpDoubleCoin
    }

    fun shareQrcodeCoinTask() {
        GlobalScope.launch {
            val shareQrcodeCoinTask = GameRepository.instance.getShareQrcode()
            // The coroutine runs off the main thread, so the value must be posted; setValue would
            // throw here.
            shareQrcode.postValue(shareQrcodeCoinTask)
        }
    }


    /**
     * baseCoin goes unchanged to GameRepository.winCoin, and its result is posted to the winCoin
     * stream.
     */
    fun winCoin(baseCoin: Int) {
        GlobalScope.launch {
            val winCoin = GameRepository.instance.winCoin(baseCoin)
            getWinCoin().postValue(winCoin)
        }
    }

    fun winDoubleCoin(baseCoin: Int) {
        GlobalScope.launch {
            val winDoubleCoin = GameRepository.instance.winDoubleCoin(baseCoin)
            getWinDoubleCoin().postValue(winDoubleCoin)
        }
    }

    fun jumpCoin(baseCoin: Int) {
        GlobalScope.launch {
            val jumpCoin = GameRepository.instance.jumpCoin(baseCoin)
            getJumpCoin().postValue(jumpCoin)
        }
    }

    fun jumpDoubleCoin(baseCoin: Int) {
        GlobalScope.launch {
            val jumpCoin = GameRepository.instance.jumpDoubleCoin(baseCoin)
            getJumpDoubleCoin().postValue(jumpCoin)
        }
    }


}
