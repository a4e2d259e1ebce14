/*
 * Requests /coin/info with synch set, so the enqueue result is used as the response, and parses it
 * into CoinInfo, yielding null when no response comes back.
 */
package repository

import com.zm.common.Kue
import configs.kueRequest
import configs.parseKueResponse
import data.CoinInfo

object CoinRepository {

    fun getCoinInfo(): CoinInfo? {
        val response = kueRequest(Kue.kue).enqueue {
            url = "/coin/info"
            synch = true
        }
        return response?.parseKueResponse(CoinInfo::class.java)
    }

}
