package livedata

import androidx.lifecycle.MutableLiveData

/** The result of a WeChat bind: errorCode 0 when it worked, with the WeChat avatar. */
object WxBindStateLiveData : MutableLiveData<WxBindStateLiveData.WxBindState>() {
    data class WxBindState(var errorCode: Int = -1, var head_img: String? = null)
}
