/*
 * Checks each successful response for a rotated Authorization token and its expiry headers. It
 * then stores the new token, reacts to an expired one, or reports a response that dropped a token
 * the request had sent. All control runs through intercept after the request has proceeded.
 * readResponseBody, convert and isReadable are used only when such a report needs body text, and
 * they read from buffer copies so the body stays available. Token writes lock the interceptor
 * instance. The login-prompt flag lives in the companion and is guarded by a lock on it, so every
 * instance shares it. When a chain is given, the response it produced is returned unchanged.
 */
package com.bravavik.android.xc

import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.router.Router
import com.bravavik.android.utils.AdLogger
import com.zm.common.BaseApplication
import com.zm.common.util.ToastUtils
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.BufferedSource
import okio.GzipSource
import service.IMineService
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset

class TokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response {
        // Logged before proceeding, so the URL appears even if the call then throws.
        AdLogger.tag("AcTokenInterceptor").log( "enter AcTokenInterceptor url = ${chain?.request()?.url().toString()}")
        var returnValue : String?
        var path : String?
        val response = if (chain != null) {
            // also runs the header checks once the chain returns and still yields the untouched
            // response. A return@also only skips the remaining checks.
            chain.proceed(chain.request()).also {
                val originalToken = chain.request().header("Authorization")
                path = chain.request()?.url()?.encodedPath()
                // Matches any encoded path containing api/refresh. Responses on such paths may
                // post the login event again even after it was posted once.
                val isRefreshPath = path != null && path!!.contains("api/refresh")
                // Only 2xx responses are examined; any other status passes through with no token
                // handling.
                if (it.isSuccessful) {
                    val token = it.header("Authorization")?.trim()
                    // A missing header becomes -1 and an unparsable one -2, so the report can tell
                    // absence from bad data; for example a TokenExpTime of "abc" gives -2.
                    val tokenExpTime = it.header("TokenExpTime")
                        ?.let { time -> parseLongOrDefault(time) } ?: -1L
                    val isReal = it.header("TokenIsReal")?.let { real -> parseIntOrDefault(real) } ?: -1
                    // Unlike the values above, this stays null when the header is absent. The
                    // later isExp != 1 test treats null as not expired.
                    val isExp = it.header("TokenIsExp")?.let { exp -> parseIntOrDefault(exp) }
                    if (token.isNullOrEmpty()){
                        // token 为空，原请求带token，可视为异常
                        if (originalToken.isNullOrEmpty()) {
                            // Neither the request nor the response carried a token, so nothing is
                            // reported or stored.
                            return@also
                        } else {
                            // 上报日志
                            returnValue = if (path != null && path!!.contains("/app/list")) { "ssp接口" } else {readResponseBody(it)}
                            val method = chain.request()?.method() ?: "方法未知"
                            val params = when(method){
                                "GET" -> {
                                    chain.request().url().encodedQuery() ?: ""
                                }

                                "POST" -> {
                                    // Serializes the already-sent request body again into a
                                    // scratch buffer, only to capture its text for the report.
                                    val requestBuffer = Buffer()
                                    chain.request().body()?.writeTo(requestBuffer)
                                    var charset = utf8
                                    chain.request().body()?.contentType()?.let {
                                        // A content type with no charset parameter leaves UTF-8 in
                                        // place.
                                        charset = it.charset(utf8)
                                        if (charset == null) {
                                            charset = utf8
                                        }
                                    }
                                    // Bodies judged binary by isReadable are reported as an empty
                                    // string rather than as raw bytes.
                                    if (!isReadable(requestBuffer)) "" else requestBuffer.readString(charset)
                                }

                                else -> { "" }
                            }
                            // The list order is fixed: old token, new token, path, method, body,
                            // parameters, status code, then the parsed expiry headers.
                            EventTracker.report("user_action", listOf("token", "token_unusual", "null", "null",
                                "$originalToken", "${token ?: "null"}", "路径:${path ?: "未知请求"}", "方法:${method}", "返回值:${returnValue}", "参数:${params}","code : ${it.code()}", "token相关header: TokenExpTime = $tokenExpTime , isReal = $isReal , isExp = $isExp"))
                            return@also
                        }
                    } else {
                        // isExp values of null, 0 or -2 all count as not expired, so the token and
                        // its expiry are stored. Only exactly 1 takes the expired branch.
                        if (isExp != 1) {
                            // token有响应更新，不为异常则进行存储
                            synchronized(this) {
                                // Locking the instance keeps two concurrent responses from
                                // interleaving these writes, which would pair one response's token
                                // with another's expiry time.
                                TokenStore.saveToken(token, BaseApplication.app)
                                TokenStore.saveTokenExpTime(tokenExpTime, BaseApplication.app)
                            }
                        } else {
                            (Router.getService("/mine/service") as IMineService).onTokenExpired()
                            if (isReal == 1) {
                                // The toast shows on each such response; only the login event
                                // below is deduplicated.
                                ToastUtils.show("登录状态已失效，请重新登录")
                                synchronized(TokenInterceptor) {
                                    // The flag is only ever set to true, so after the first post,
                                    // further login events come only from refresh-path responses.
                                    // The lock is on the companion because the flag lives there,
                                    // not in this instance.
                                    if (isRefreshPath || !loginExpiredNotified) {
                                        loginExpiredNotified = true
                                        LiveEventBus.get("login", Boolean::class.java).post(true)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Response.Builder().build()
        }
        return response
    }

    /**
     * Buffers the whole body with request(Long.MAX_VALUE) and reads only from copies, so
     * downstream code can still consume the body. A gzip Content-Encoding is inflated first. If
     * inflation fails, the compressed bytes go on to convert as they are.
     */
    private fun readResponseBody(response: Response) : String {
        response.body()?.let { body ->
            val contentLength = body.contentLength()
            val source: BufferedSource = body.source()
            source.request(Long.MAX_VALUE)
            var responseBuffer = source.buffer()

            val contentEncoding = response.headers()["Content-Encoding"]
            if (contentEncoding != null && contentEncoding.equals("gzip", ignoreCase = true)) {
                try {
                    // The clone lets GzipSource drain a copy while the original buffered bytes
                    // stay intact.
                    GzipSource(responseBuffer.clone()).use { gzippedResponseBody ->
                        val decompressed = Buffer()
                        decompressed.writeAll(gzippedResponseBody)
                        responseBuffer = decompressed
                    }
                } catch (e: Exception) {
                    // 解压失败时按当前缓冲内容处理
                }
            }
            return convert(responseBuffer, response, contentLength)
        }
        return "没有responseBody"
    }

    /**
     * Returns a fixed label instead of text when the declared length is 0, when no charset is
     * found, or when the buffer looks binary. A length of -1 (unknown) still decodes. The length
     * is the one read before any gzip inflation.
     */
    private fun convert(
        responseBuffer: Buffer,
        response: Response,
        contentLength: Long
    ): String {
        var charset: Charset? = utf8
        val mediaType = response.body()?.contentType()
        if (mediaType != null) {
            charset = mediaType.charset(charset)
        }
        return if (contentLength != 0L) {
            if (charset != null) {
                // Decodes a clone so responseBuffer keeps its bytes.
                val responseValue = if (!isReadable(responseBuffer)) "返回数据无法读取" else responseBuffer.clone().readString(charset)
                responseValue ?: "charset 未知"
            } else {
                "charset 未知"
            }
        } else {
            "contentLength 为0"
        }
    }

    /**
     * Returns -2 for text that is not an integer, which keeps it apart from the -1 the caller uses
     * for a missing header; "1" gives 1, "yes" gives -2.
     */
    private fun parseIntOrDefault(value: String): Int {
        return try {
            value.toInt()
        }catch (e: NumberFormatException){
            -2
        }
    }

    /**
     * Same rule for longs: "3600" gives 3600, while an empty string gives -2.
     */
    private fun parseLongOrDefault(value: String): Long {
        return try {
            value.toLong()
        }catch (e: NumberFormatException){
            -2
        }
    }

    companion object {
        private val utf8 = Charset.forName("UTF-8")
        /**
         * Shared by all instances and only ever set to true. It is read and written only under the
         * companion lock in intercept.
         */
        private var loginExpiredNotified = false

        /**
         * Decodes up to 16 code points from at most the first 64 bytes. Any control character
         * other than whitespace marks the buffer as binary. An empty buffer returns true, a body
         * starting with a NUL byte returns false, and tabs or newlines pass. A multi-byte
         * character cut off by the 64-byte limit raises EOFException, which also returns false.
         */
        fun isReadable(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                val byteCount = if (buffer.size() < 64) buffer.size() else 64L
                // Copying into a separate prefix buffer leaves the checked buffer's contents and
                // read position unchanged.
                buffer.copyTo(prefix, 0, byteCount)
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint: Int = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (e: EOFException) {
                return false
            }
        }
    }
}
