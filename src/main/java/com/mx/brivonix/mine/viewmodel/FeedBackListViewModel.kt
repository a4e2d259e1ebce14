/*
 * The repository receives feedBacks when it is built, so observers of feedBacks see whatever it
 * posts after load is called.
 */
package com.mx.brivonix.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mx.brivonix.mine.model.FeedBackListEntity
import com.mx.brivonix.mine.repository.FeedBackListRepository

class FeedBackListViewModel : ViewModel() {

    val feedBacks = MutableLiveData<FeedBackListEntity>()
    private val repository = FeedBackListRepository(feedBacks)
    fun load() {
        repository.loadFeedBacks()
    }

}
