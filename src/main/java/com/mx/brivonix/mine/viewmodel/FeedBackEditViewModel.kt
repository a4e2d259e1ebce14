/*
 * Passes feedback form input to a repository that shares this view model's MutableLiveData.
 * Whatever the repository posts into entity reaches observers through liveEntity.
 */
package com.mx.brivonix.mine.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lzy.imagepicker.bean.ImageItem
import com.mx.brivonix.mine.model.FeedBackEditEntity
import com.mx.brivonix.mine.repository.FeedBackEditRepository

class FeedBackEditViewModel : ViewModel() {

    var entity: MutableLiveData<FeedBackEditEntity> = MutableLiveData()
    val liveEntity: LiveData<FeedBackEditEntity>
        get() {
            return entity
        }

    private val repository = FeedBackEditRepository(entity)
    fun submit(content: String, way: String, imgUrl: String) {
        repository.submitFeedBack(content, way, imgUrl)
    }

    /**
     * 添加选中的图片
     */
    fun addImage(item: ImageItem) {
        // An item with a null or empty path is dropped, so the repository only ever receives
        // non-empty image paths.
        if (!TextUtils.isEmpty(item.path)) {
            repository.addImage(item.path)
        }
    }

}
