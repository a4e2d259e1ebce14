package configs

import android.content.Context
import android.content.SharedPreferences
import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.KueResponse
import com.zm.common.repository.http.okhttp.RequestWrapper

/** The app's one preferences file. */
fun prefs(context: Context): SharedPreferences =
    context.getSharedPreferences("kue_prefs", Context.MODE_PRIVATE)

fun kueSharedPrefs(kue: Kue): SharedPreferences = prefs(kue.context)

/** A request on the app's HTTP client: `kueRequest(Kue.kue).enqueue { url = ...; success = {...} }`. */
class KueRequest {
    fun enqueue(block: RequestWrapper.() -> Unit): KueResponse? =
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply(block))
}

fun kueRequest(kue: Kue): KueRequest = KueRequest()

/** The envelope's `code` (0 is success); -1 when the body is no envelope. */
fun KueResponse.getKueResponseCode(): Int = responseCode(this) ?: -1

/** The envelope's `data`, read as [cls]. */
fun <T> KueResponse.parseKueResponse(cls: Class<T>): T = parseObject(this, cls)!!

fun kuePreferences(kue: Kue): SharedPreferences = prefs(kue.context)

// operate pop-ups
/** The envelope's `msg`; null when it has none or the body is no envelope. */
fun KueResponse.getKueResponseMessage(): String? = responseMessage(this)
