package configs

import com.zm.common.repository.http.okhttp.KueResponse

/** Extension forms of the envelope readers in Responses.kt (`it.responseCode()`, `it.parseList(Cls)` ...). */

/** The envelope's code, -1 when the body is no envelope. */
fun KueResponse.responseCode(): Int = responseCode(this) ?: -1

fun KueResponse.responseMessage(): String = responseMessage(this) ?: ""

val KueResponse.errorCode: Int?
    get() = responseCode(this)

val KueResponse.errorMessage: String?
    get() = errorMessage(this)

/** The envelope's data as a [cls]; throws when there is none. */
fun <T> KueResponse.parseData(cls: Class<T>): T = parseObject(this, cls)!!

fun <T> KueResponse.parseBody(cls: Class<T>): T = parseData(cls)

fun <T> KueResponse.parseList(cls: Class<T>): MutableList<T> = parseList(this, cls)
