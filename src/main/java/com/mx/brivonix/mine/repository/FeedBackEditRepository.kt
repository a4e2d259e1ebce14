/*
 * Sends a feedback and uploads its pictures, each request on a thread of its own, and after each
 * one posts a fresh FeedBackEditEntity to the caller's LiveData. The addresses of uploaded
 * pictures build up in a private list that the upload threads and the state builder share under a
 * lock on that list, so every posted state carries all pictures uploaded so far. A submit's state
 * carries the server's code, or -1 with no answer; an upload's state has a null errorCode, which
 * tells the two kinds apart.
 */
package com.mx.brivonix.mine.repository

import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.bravavik.android.xc.ApiUrls
import com.google.gson.JsonParser
import com.mx.brivonix.mine.model.FeedBackEditEntity
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.KueResponse
import com.zm.common.repository.http.okhttp.RequestWrapper
import configs.responseCode
import configs.responseMessage
import java.io.File

/**
 * Sends a feedback (/user/feedback/add) and uploads its pictures (/upload); each result is posted
 * to [entity] as a new state, off the main thread.
 */
class FeedBackEditRepository(private val entity: MutableLiveData<FeedBackEditEntity>) {
    /**
     * Grows by one address for each upload whose answer holds a url; it is never cleared, so the
     * feedback that is finally sent can list them all.
     */
    private val images = mutableListOf<String>()

    /**
     * The request is marked synch and its answer is returned to the caller, which is why both
     * public methods call this on a background thread.
     */
    private fun post(path: String, data: Map<String, Any?>): KueResponse? =
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = path
            this.data = data
            synch = true
        })

    private fun state(answer: KueResponse?) = FeedBackEditEntity().apply {
        // Copies the shared list under its lock, so an upload that finishes at the same moment
        // cannot change it halfway through the copy.
        synchronized(this@FeedBackEditRepository.images) { images.addAll(this@FeedBackEditRepository.images) }
        // No answer gives -1 and a null msg.
        errorCode = answer?.let { responseCode(it) } ?: -1
        msg = answer?.let { responseMessage(it) }
    }

    fun submitFeedBack(content: String, way: String, imgUrl: String) {
        Thread {
            // The imgUrl string goes out as given, so the caller must build it from the addresses
            // in the posted states.
            entity.postValue(state(post(ApiUrls.addFeedbackPath, mapOf("content" to content, "way" to way, "img_url" to imgUrl))))
        }.start()
    }

    /** Uploads the picture at [path]; its address joins [images], and the new state has no errorCode. */
    fun addImage(path: String) {
        Thread {
            val picture = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
            val answer = post(ApiUrls.uploadPath, mapOf("image" to picture))
            val url = try {
                // Any failure, whether a null answer, a body that isn't JSON or a missing
                // data.url, gives null: the picture is then left out, but a state is still posted.
                JsonParser().parse(answer!!.data).asJsonObject.getAsJsonObject("data").get("url").asString
            } catch (e: Exception) {
                null
            }
            if (url != null) synchronized(images) { images.add(url) }
            // A null errorCode marks this as an upload state, not the result of a submit.
            entity.postValue(state(answer).apply { errorCode = null })
        }.start()
    }
}
