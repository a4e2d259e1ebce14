/*
 * Covers the account calls on the server and the locally cached user. bindPhone and
 * fetchContractQq make their request on the calling thread and return the result. The other server
 * calls start their own thread, and most of them discard the answer. The cached user comes from
 * the Room-style user dao; logout clears that cache together with the saved token and the login
 * flag.
 */
package com.mx.brivonix.mine.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bravavik.android.database.UserDbHelper
import com.bravavik.android.xc.ApiUrls
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.KueResponse
import com.zm.common.repository.http.okhttp.RequestWrapper
import configs.Constants
import data.BaseEntity
import data.UserInfoEntity

/** The user's account on the server (/user, phone binding, codes) and its local cache. */
class UserInfoRepository(private val userInfoData: MutableLiveData<UserInfoEntity>) {
    private val gson = Gson()
    /**
     * A getter, so the database is looked up again on each access.
     */
    private val dao get() = UserDbHelper.getInstance().getUserDatabase().userDao()

    private fun post(path: String, data: Map<String, Any?> = emptyMap()): KueResponse? =
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = path
            this.data = data
            synch = true
        })

    /**
     * Reads only the top-level "code"; a missing or non-JSON answer leaves errorCode at its
     * default.
     */
    private fun envelope(answer: KueResponse?): BaseEntity = BaseEntity().apply {
        try {
            val json = JsonParser().parse(answer?.data ?: "").asJsonObject
            errorCode = json.get("code")?.asInt
        } catch (e: Exception) {
        }
    }

    /**
     * Maps the answer's "data" object to a user; any failure gives null, so no update is posted.
     */
    private fun user(answer: KueResponse?): UserInfoEntity? = try {
        gson.fromJson(JsonParser().parse(answer!!.data).asJsonObject.get("data"), UserInfoEntity::class.java)
    } catch (e: Exception) {
        null
    }

    fun bindPhone(phoneNumber: String, safeCode: String): BaseEntity =
        envelope(post(ApiUrls.bindPhonePath, mapOf("phone" to phoneNumber, "code" to safeCode)))

    /** The cached user first, then the server's. */
    fun loadUserInfo(): LiveData<UserInfoEntity> {
        val live = MutableLiveData<UserInfoEntity>()
        // The cached user is set at once on the calling thread, so observers see it before the
        // server answers; a failed request leaves that value as it is.
        dao.getUser()?.let { live.value = it }
        Thread { user(post(ApiUrls.userPath))?.let { live.postValue(it) } }.start()
        return live
    }

    fun refreshUser() {
        Thread { user(post(ApiUrls.userPath))?.let { userInfoData.postValue(it) } }.start()
    }

    fun verifyCode(code: String, type: String) {
        // The check's answer is discarded; callers get no result.
        Thread { post(ApiUrls.checkSendCodePath, mapOf("code" to code, "type" to type)) }.start()
    }

    /**
     * Gives "" on any failure, including a missing answer.
     */
    fun fetchContractQq(): String = try {
        JsonParser().parse(post(ApiUrls.contactQqPath)!!.data).asJsonObject.get("data").asString
    } catch (e: Exception) {
        ""
    }

    fun initUser() {
        dao.getUser()?.let { userInfoData.postValue(it) }
    }

    fun hasUser(): Boolean = dao.getUser() != null

    fun logout() {
        dao.clear()
        Constants.dataStore.saveToken("")
        Constants.ISLOG = false
    }

    /**
     * The same check as verifyCode, with type "submit".
     */
    fun submitCode(code: String) = verifyCode(code, "submit")

    fun requestCode(phoneNumber: String) {
        Thread { post(ApiUrls.sendCodePath, mapOf("phone" to phoneNumber)) }.start()
    }

    fun changePhone(phoneNumber: String, safeCode: String) {
        // Unlike bindPhone, this sends change=1, runs on its own thread and discards the answer.
        Thread { post(ApiUrls.bindPhonePath, mapOf("phone" to phoneNumber, "code" to safeCode, "change" to 1)) }.start()
    }
}
