package livedata

import androidx.lifecycle.MutableLiveData
import data.CoinInfo
import repository.CoinRepository

/** The user's coins and their money value, as the server's /coin/info gives them. */
object CoinInfoLiveData : MutableLiveData<CoinInfo?>() {

    /** Asks the server again, off the main thread; the value is kept when the request fails. */
    fun refresh() {
        Thread {
            try {
                CoinRepository.getCoinInfo()?.let { postValue(it) }
            } catch (e: Exception) {
            }
        }.start()
    }
}
