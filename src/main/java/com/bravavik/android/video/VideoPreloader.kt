package com.bravavik.android.video

import android.content.Context
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches the videos of the pages near the one shown into the app's cache ahead of play, and hands
 * the player a cached video's local path instead of its address once it is complete.
 */
class VideoPreloader private constructor(context: Context) {
    private val dir = File(context.cacheDir, "video-cache").apply { mkdirs() }
    private val client = OkHttpClient()
    private val calls = ConcurrentHashMap<String, Call>()

    companion object {
        @Volatile
        private var instance: VideoPreloader? = null

        fun with(context: Context): VideoPreloader =
            instance ?: synchronized(this) {
                instance ?: VideoPreloader(context.applicationContext).also { instance = it }
            }
    }

    private fun fileOf(url: String) = File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length)

    /** Starts fetching [url] (the video of page [position]) unless it is cached or already on its way. */
    fun preload(url: String, position: Int) {
        if (url.isEmpty() || fileOf(url).exists() || calls.containsKey(url)) return
        val call = try {
            client.newCall(Request.Builder().url(url).build())
        } catch (e: IllegalArgumentException) {
            return
        }
        calls[url] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                calls.remove(url)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use { body ->
                    val part = File(dir, fileOf(url).name + ".part")
                    try {
                        if (body.isSuccessful) {
                            part.outputStream().use { out -> body.body()!!.byteStream().copyTo(out) }
                            part.renameTo(fileOf(url))
                        } else {
                            part.delete()
                        }
                    } catch (e: IOException) {
                        part.delete()
                    } finally {
                        calls.remove(url)
                    }
                }
            }
        })
    }

    /** Stops fetching [url] (its page went off screen); a complete copy stays cached. */
    fun cancel(url: String) {
        calls.remove(url)?.cancel()
    }

    /** What the player plays for [url]: the cached copy when it is complete, else [url] itself. */
    fun getPlayUrl(url: String): String {
        val file = fileOf(url)
        return if (file.exists()) file.absolutePath else url
    }
}
