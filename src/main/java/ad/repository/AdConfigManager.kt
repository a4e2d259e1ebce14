package ad.repository

import com.bravavik.android.xc.ApiUrls
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.RequestWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The ad slots the server delivers (/get_ad_delivery): a slot without a delivery shows no ad.
 * Each slot's delivery lists its scripts (plans); a slot whose scripts are all used up shows none.
 */
object AdConfigManager {
    @Volatile
    private var slots: JsonObject = JsonObject()
    @Volatile
    private var black = false
    @Volatile
    private var sspConfigs: JsonObject = JsonObject()

    /** Fetches the deliveries; with [force] even when they are already loaded. */
    suspend fun config(force: Boolean) = withContext(Dispatchers.IO) {
        if (force || slots.size() == 0) load()
    }

    private fun load() {
        val answer = KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = ApiUrls.adDeliveryPath
            synch = true
        }) ?: return
        try {
            val data = JsonParser().parse(answer.data).asJsonObject.getAsJsonObject("data") ?: return
            slots = data.getAsJsonObject("slots") ?: JsonObject()
            black = data.get("black")?.asBoolean ?: false
            sspConfigs = data.getAsJsonObject("ssp_configs") ?: JsonObject()
        } catch (e: Exception) {
        }
    }

    /** Loads the deliveries in the background if the slot has none yet. */
    fun preLoadSSPConfig(slot: String) {
        if (!slots.has(slot)) Thread { load() }.start()
    }

    fun hasConfig(slot: String): Boolean = slots.has(slot)

    /** The server marked this device as one that gets no ads. */
    fun hasBlackConfig(): Boolean = black

    fun hasValidScripts(slot: String): Boolean = scripts(slot).isNotEmpty()

    // ---- photo module wallpaper screens: a slot's extra settings ----
    /** The slot delivery's extra setting [key] (its "extend" object), or null when it has none. */
    fun getExtendString(slot: String, key: String): String? = try {
        slots.getAsJsonObject(slot)?.getAsJsonObject("extend")?.get(key)?.asString
    } catch (e: Exception) {
        null
    }

    // ---- ad screens: the scripts that deliver the app's own ads ----
    /** strategy id -> times its ad was shown in this run */
    private val shows = HashMap<String, Int>()

    /** The slot's scripts that are not used up (shown their "limit" times), in the order they are tried. */
    fun scripts(slot: String): List<JsonObject> =
        (slots.getAsJsonObject(slot)?.getAsJsonArray("scripts")?.mapNotNull { it as? JsonObject } ?: emptyList())
            .filter { script -> script.get("limit")?.asInt?.let { shows[strategy(script)] ?: 0 < it } ?: true }

    /** Counts a show of the script's ad, against its limit. */
    fun shown(script: JsonObject) {
        shows[strategy(script)] = (shows[strategy(script)] ?: 0) + 1
    }

    private fun strategy(script: JsonObject) = script.getAsJsonObject("ad")?.get("strategyId")?.asString ?: script.toString()

    /** An ad network's settings in the delivery ("ssp_configs"): its request time in seconds. */
    class SSPConfig(val request_time: Int?)

    fun getSSPConfig(sspName: String): SSPConfig? = try {
        sspConfigs.getAsJsonObject(sspName)?.let { SSPConfig(it.get("request_time")?.asInt) }
    } catch (e: Exception) {
        null
    }
}
