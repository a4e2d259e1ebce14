package livedata

import androidx.lifecycle.MutableLiveData

/** Tells the screens that the stored user changed (the value is a state code, 0 = updated). */
object UserLiveData : MutableLiveData<Int>() {
    val userState: UserLiveData get() = this
}
