package com.mx.drarono.viewmodule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravavik.android.xc.ApiUrls
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mx.drarono.data.NavTabEntity
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.RequestWrapper
import configs.Constants

/**
 * The main activity's shared state: whether the token is usable, and the main screen's tabs from
 * the server (/nav/getNewNav).
 */
class MainViewModel : ViewModel() {
    val tokenAvailable = MutableLiveData<Boolean>()
    val navTabs = MutableLiveData<List<NavTabEntity>>()
    var pushReady = false
        private set

    /** Push needs the main screen first; it is marked ready here. */
    fun initPush() {
        pushReady = true
    }

    /** Loads the tabs; safe to call from any thread. */
    fun loadNavTabs() {
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = ApiUrls.newNavPath
            success = { answer ->
                try {
                    val data = JsonParser().parse(answer.data).asJsonObject.get("data")
                    val tabs: List<NavTabEntity> = Gson().fromJson(data, object : TypeToken<List<NavTabEntity>>() {}.type)
                    navTabs.postValue(tabs)
                } catch (e: Exception) {
                    navTabs.postValue(emptyList())
                }
            }
            fail = { navTabs.postValue(emptyList()) }
        })
    }

    /** Refreshes the stored token (/refresh); tells [tokenAvailable] either way. */
    fun refreshToken() {
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = ApiUrls.refreshPath
            success = { answer ->
                try {
                    val token = JsonParser().parse(answer.data).asJsonObject
                        .getAsJsonObject("data")?.get("token")?.asString
                    if (!token.isNullOrEmpty()) Constants.dataStore.saveToken(token)
                    tokenAvailable.postValue(!token.isNullOrEmpty())
                } catch (e: Exception) {
                    tokenAvailable.postValue(false)
                }
            }
            fail = { tokenAvailable.postValue(false) }
        })
    }
}
