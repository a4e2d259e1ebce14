/*
 * Loads the user's sent feedbacks from the server and posts the parsed list to the LiveData the
 * caller passes in.
 */
package com.mx.brivonix.mine.repository

import androidx.lifecycle.MutableLiveData
import com.bravavik.android.xc.ApiUrls
import com.mx.brivonix.mine.model.FeedBackListEntity
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.RequestWrapper
import configs.parseObject

/** The user's sent feedbacks (/user/feedback/list), posted to [feedBacks] when they arrive. */
class FeedBackListRepository(private val feedBacks: MutableLiveData<FeedBackListEntity>) {

    fun loadFeedBacks() {
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = ApiUrls.feedbackListPath
            // Only the success callback posts anything, and only if parseObject reads the answer;
            // otherwise observers keep the list they had.
            success { answer -> parseObject(answer, FeedBackListEntity::class.java)?.let { feedBacks.postValue(it) } }
        })
    }
}
