package configs

import android.content.Context
import android.content.SharedPreferences
import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.KueResponse
import com.zm.common.repository.http.okhttp.RequestWrapper

/**
 * The app's HTTP client as the photo module calls it: `http(kue).post { }`, `.get { }` and
 * `httpClient(kue).request { }`. All go through [KueOkHttp]; with `synch = true` the call blocks
 * and answers the response (null when it failed), otherwise it answers null at once and the
 * callbacks run when the answer comes.
 */
class KueHttp {
    fun request(block: RequestWrapper.() -> Unit): KueResponse? =
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply(block))

    fun post(block: RequestWrapper.() -> Unit): KueResponse? = request {
        method = "POST"
        block()
    }

    fun get(block: RequestWrapper.() -> Unit): KueResponse? = request {
        block()
        method = "GET"
    }
}

fun http(kue: Kue): KueHttp = KueHttp()

fun httpClient(kue: Kue): KueHttp = KueHttp()

@JvmName("httpOf")
fun Kue.http(): KueHttp = KueHttp()

/** Other names of the one preferences file ([prefs]). */
fun kuePrefs(context: Context): SharedPreferences = prefs(context)

fun getConfigPreferences(kue: Kue): SharedPreferences = prefs(kue.context)

fun getConfigPreferences(context: Context): SharedPreferences = prefs(context)

fun configPreferences(kue: Kue): SharedPreferences = prefs(kue.context)

fun kuePreferences(context: Context): SharedPreferences = prefs(context)

fun preferences(kue: Kue): SharedPreferences = prefs(kue.context)

fun sharedPreferences(kue: Kue): SharedPreferences = prefs(kue.context)

@JvmName("preferencesOf")
fun Kue.preferences(): SharedPreferences = prefs(context)

fun Kue.getPreferences(): SharedPreferences = prefs(context)

fun Kue.getPrefs(): SharedPreferences = prefs(context)

val Kue.sharedPreferences: SharedPreferences
    get() = prefs(context)

// settings screen: `context.kuePrefs`, the same preferences as [kuePrefs]
val Context.kuePrefs: SharedPreferences
    get() = prefs(this)
