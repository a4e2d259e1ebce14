package com.zm.common.repository.http.okhttp

import com.bravavik.android.hosts.HostInterceptor
import com.bravavik.android.xc.ApiUrls
import com.bravavik.android.xc.TokenInterceptor
import com.google.gson.Gson
import com.zm.common.Kue
import com.zm.common.repository.http.RetryInterceptor
import configs.AcTokenInterceptor
import configs.Constants
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** One request: where it goes, what it sends, and what runs with the answer. */
class RequestWrapper {
    var url: String = ""
    var data: Map<String, Any?> = emptyMap()
    var method: String = "POST"
    var synch: Boolean = false
    var success: (KueResponse) -> Unit = {}
    var fail: (Throwable) -> Unit = {}

    // Builder forms the photo module writes: `setUrl(..)`, `success { }`, `onError { }` ...
    var headers: Map<String, String> = emptyMap()

    @JvmName("putUrl")
    fun setUrl(url: String) {
        this.url = url
    }

    @JvmName("putData")
    fun setData(data: Map<String, Any?>) {
        this.data = data
    }

    @JvmName("putSynch")
    fun setSynch(synch: Boolean) {
        this.synch = synch
    }

    fun success(block: (KueResponse) -> Unit) {
        success = block
    }

    fun onSuccess(block: (KueResponse) -> Unit) = success(block)

    fun fail(block: (Throwable) -> Unit) {
        fail = block
    }

    fun error(block: (Throwable) -> Unit) = fail(block)

    fun onError(block: (Throwable) -> Unit) = fail(block)

    fun onResponse(block: (KueResponse) -> Unit) = success(block)
}

/** An answer: the HTTP status and the body text (the server's JSON envelope). */
class KueResponse(val code: Int, val data: String) {
    override fun toString(): String = data

    /** The body text. */
    fun body(): String = data
}

/**
 * The app's one OkHttp client. Every request goes through the host rewrite, then the token
 * interceptors, then [RetryInterceptor] (failed answers are tried again). Relative urls are taken from the API root ([ApiUrls.apiUrl]).
 */
class KueOkHttp private constructor() {

    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HostInterceptor(false))
        .addInterceptor(AcTokenInterceptor())
        .addInterceptor(TokenInterceptor())
        .addInterceptor(RetryInterceptor.Builder().build(Kue.context))
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** Without the token interceptors: used for the token refresh that they start. */
    private val plain: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HostInterceptor(false))
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private fun build(wrapper: RequestWrapper): Request {
        val url = if (wrapper.url.startsWith("http")) wrapper.url else ApiUrls.apiUrl + wrapper.url
        val builder = Request.Builder()
        val token = Constants.dataStore.getToken()
        if (token.isNotEmpty()) builder.header("Authorization", "Bearer $token")
        wrapper.headers.forEach { (k, v) -> builder.header(k, v) }
        if (wrapper.method == "GET") {
            val httpUrl = okhttp3.HttpUrl.parse(url)!!.newBuilder()
            wrapper.data.forEach { (k, v) -> httpUrl.addQueryParameter(k, v?.toString() ?: "") }
            return builder.url(httpUrl.build()).get().build()
        }
        return builder.url(url).post(RequestBody.create(JSON, gson.toJson(wrapper.data))).build()
    }

    /** Sends on OkHttp's threads and calls success or fail there; with synch, blocks and answers. */
    fun enqueue(wrapper: RequestWrapper): KueResponse? {
        val request = build(wrapper)
        if (wrapper.synch) {
            return try {
                client.newCall(request).execute().use { KueResponse(it.code(), it.body()?.string() ?: "") }
                    .also { wrapper.success(it) }
            } catch (e: IOException) {
                wrapper.fail(e)
                null
            }
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = wrapper.fail(e)
            override fun onResponse(call: Call, response: Response) {
                val answer = try {
                    response.use { KueResponse(it.code(), it.body()?.string() ?: "") }
                } catch (e: IOException) {
                    wrapper.fail(e)
                    return
                }
                wrapper.success(answer)
            }
        })
        return null
    }

    /**
     * A blocking request on a worker thread, so it can run inside an interceptor that holds
     * OkHttp's own thread; it skips the token interceptors. Null when it failed.
     */
    fun postNewThread(block: RequestWrapper.() -> Unit): KueResponse? {
        val request = build(RequestWrapper().apply(block))
        return try {
            worker.submit(Callable {
                plain.newCall(request).execute().use { KueResponse(it.code(), it.body()?.string() ?: "") }
            }).get()
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private val JSON = MediaType.parse("application/json; charset=utf-8")
        private val gson = Gson()
        private val worker = Executors.newCachedThreadPool()
        private val shared by lazy { KueOkHttp() }

        @JvmStatic
        fun getInstance(): KueOkHttp = shared
    }
}
