package configs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.zm.common.repository.http.okhttp.KueResponse
import data.BaseEntity

/**
 * Readers of the server's envelope `{"code": 0, "msg": "..", "data": ..}` as functions of the
 * response: `responseCode(r)`, `parseList(r, Cls)` ... (the extension forms are in ResponseExt.kt).
 */
private val gson = Gson()

/** The envelope, or null when the body is none. */
internal fun envelopeOf(response: KueResponse): JsonObject? = try {
    JsonParser.parseString(response.data).takeIf { it.isJsonObject }?.asJsonObject
} catch (e: Exception) {
    null
}

/** The envelope's code; null when the body is no envelope. */
fun responseCode(response: KueResponse): Int? =
    envelopeOf(response)?.get("code")?.takeIf { !it.isJsonNull }?.asInt

/** The envelope's message; null when there is none. */
fun responseMessage(response: KueResponse): String? =
    envelopeOf(response)?.get("msg")?.takeIf { !it.isJsonNull }?.asString

/** The server's message when the code is not 0; null on success. */
fun errorMessage(response: KueResponse): String? =
    if (responseCode(response) == 0) null else responseMessage(response)

private fun dataOf(response: KueResponse): JsonElement? = envelopeOf(response)?.get("data")

/** The envelope's data as a [cls]; a [BaseEntity] also gets the envelope's code. */
fun <T> parseObject(response: KueResponse, cls: Class<T>): T? {
    val result: T? = gson.fromJson(dataOf(response), cls)
    if (result is BaseEntity) result.errorCode = responseCode(response)
    return result
}

/** The envelope's data (an array) as a list of [cls]; an empty list when there is none. */
fun <T> parseList(response: KueResponse, cls: Class<T>): MutableList<T> =
    gson.fromJson(dataOf(response), TypeToken.getParameterized(ArrayList::class.java, cls).type) ?: mutableListOf()
