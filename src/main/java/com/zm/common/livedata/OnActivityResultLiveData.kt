package com.zm.common.livedata

import androidx.lifecycle.MutableLiveData
import com.bravavik.android.activity.ActivityResult

/** Hands each activity result that BaseActivity receives on to the screens that observe it. */
class OnActivityResultLiveData private constructor() : MutableLiveData<ActivityResult>() {
    companion object {
        val instance: OnActivityResultLiveData by lazy { OnActivityResultLiveData() }
    }
}
