package com.mx.brivonix.task.repository

import com.bravavik.android.xc.ApiUrls
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.mx.brivonix.task.component.ReportJoinGameLambda
import com.mx.brivonix.task.data.GameCoinEntity
import com.mx.brivonix.task.data.ShareQrcodeEntity
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.RequestWrapper

/**
 * The task pages' game rewards on the app's server: a won round's coins (plane game: [winCoin],
 * jump game: [jumpCoin]), their doubling after a rewarded video, and the share-QR-code data. Each
 * call blocks (the view model runs it off the main thread); a failed request gives null.
 */
class GameRepository {

    fun getShareQrcode(): ShareQrcodeEntity? = request(ApiUrls.shareQrcodeDataPath, emptyMap(), ShareQrcodeEntity::class.java)

    /** Reports the round as a joined game, then claims its coins. */
    fun winCoin(baseCoin: Int): GameCoinEntity? {
        reportJoinGame(mapOf("game" to "plane", "level" to baseCoin))
        return coin(ApiUrls.planeWinPath, baseCoin)
    }

    fun winDoubleCoin(baseCoin: Int): GameCoinEntity? = coin(ApiUrls.planeAdViewPath, baseCoin)

    fun jumpCoin(baseCoin: Int): GameCoinEntity? {
        reportJoinGame(mapOf("game" to "jump", "level" to baseCoin))
        return coin(ApiUrls.jumpWinPath, baseCoin)
    }

    fun jumpDoubleCoin(baseCoin: Int): GameCoinEntity? = coin(ApiUrls.jumpAdViewPath, baseCoin)

    fun reportJoinGame(params: Map<String, Any?>) {
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply { synch = true }.also(ReportJoinGameLambda(params)))
    }

    private fun coin(path: String, level: Int): GameCoinEntity? =
        request(path, mapOf("level" to level), GameCoinEntity::class.java)

    private fun <T> request(path: String, params: Map<String, Any?>, cls: Class<T>): T? {
        val answer = KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = path
            data = params
            synch = true
        }) ?: return null
        return try {
            val envelope = JsonParser().parse(answer.data).asJsonObject
            if (envelope.get("code")?.asInt != 0) null else Gson().fromJson(envelope.get("data"), cls)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        val instance = GameRepository()
    }
}
