package livedata

import androidx.lifecycle.MutableLiveData
import com.bravavik.android.xc.ApiUrls
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.RequestWrapper

/** The user's coins and their money value, as the server's /coin/info gives them. */
object CoinInfoLiveData : MutableLiveData<CoinInfoLiveData.CoinInfo?>() {

    data class CoinInfo(var coin: Int = 0, var coin_rmb: String = "0")

    /** Asks the server again, off the main thread; the value is kept when the request fails. */
    fun refresh() {
        Thread {
            val answer = KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
                url = ApiUrls.coinInfoPath
                synch = true
            }) ?: return@Thread
            try {
                val data = JsonParser().parse(answer.data).asJsonObject.get("data")
                postValue(Gson().fromJson(data, CoinInfo::class.java))
            } catch (e: Exception) {
            }
        }.start()
    }
}
