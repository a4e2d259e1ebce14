/*
 * Exposes user account state to the UI and forwards phone binding, verification code, contact
 * lookup and logout calls to a repository that receives userInfoData when it is built. bindPhone
 * and fetchContractQq post their results from GlobalScope coroutines. mappedUser reloads the user
 * whenever trigger is set, and for each non-null user it saves through MineService, rewrites the
 * local user table and signals UserLiveData.userState. Coroutines launched on this scope are
 * cancelled in onCleared.
 */
package com.mx.brivonix.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.bravavik.android.database.UserDbHelper
import com.mx.brivonix.mine.repository.UserInfoRepository
import com.mx.brivonix.mine.service.MineService
import data.BaseEntity
import data.UserInfoEntity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.UserLiveData

class UserInfoViewModel : ViewModel(), CoroutineScope {

    private val userInfoData = MutableLiveData<UserInfoEntity>()
    private val repository = UserInfoRepository(userInfoData)
    val userInfo: LiveData<UserInfoEntity>
        get() = userInfoData
    val updatedUser: MutableLiveData<UserInfoEntity> = MutableLiveData()
    private var contractQq: MutableLiveData<String> = MutableLiveData()
    val liveContractQq: LiveData<String>
        get() = contractQq
    private val statusCode = MutableLiveData<Int>()
    val bindResult = MutableLiveData<BaseEntity>()

    companion object {
        const val STATE_IDLE: Int = 0
        const val STATE_LOADING: Int = 1
        const val STATE_DONE: Int = 2
    }

    private val coJob = SupervisorJob()
    /**
     * SupervisorJob keeps one failed child from cancelling the others. Dispatchers.Main makes
     * launch on this scope start on the main thread unless another dispatcher is passed, as
     * initUser does with IO.
     */
    override val coroutineContext: CoroutineContext = coJob + Dispatchers.Main

    fun bindPhone(phoneNumber: String, safeCode: String) {
        GlobalScope.launch {
            val result = repository.bindPhone(phoneNumber, safeCode)
            bindResult.postValue(result)
        }
    }


    private var trigger = MutableLiveData<Int>()
    /**
     * Each value set on trigger makes switchMap observe a fresh LiveData from loadUserInfo. map
     * then launches updateUser for non-null users and passes the value on unchanged. Nothing is
     * loaded until mappedUser has an active observer.
     */
    val mappedUser: LiveData<UserInfoEntity> =
            Transformations.map(Transformations.switchMap(trigger) {
                repository.loadUserInfo()
            }) {
                it?.let {
                    launch {
                        updateUser(it)
                    }
                }
                it
            }

    fun refreshUser() {
        repository.refreshUser()
    }

    /**
     * 检测手机号或验证码的准确性
     * */
    fun checkPhoneCode(phoneNumber: String, safeCode: String) {
        repository.bindPhone(phoneNumber, safeCode)
    }

    /**
     * 按类型校验验证码
     * */
    fun verifyCode(code: String, type: String) {
        repository.verifyCode(code, type)
    }

    fun fetchContractQq() {
        GlobalScope.launch {
            val result = repository.fetchContractQq()
            contractQq.postValue(result)
        }
    }

    fun resetTrigger() {
        // Any assignment, even repeating STATE_IDLE, makes switchMap fetch the user again. Because
        // value is assigned directly, this call must run on the main thread.
        trigger.value = STATE_IDLE
    }

    fun initUser() {
        launch(Dispatchers.IO) {
            repository.initUser()
        }
    }

    fun hasCachedUser(): Boolean {
        return repository.hasUser()
    }


    override fun onCleared() {
        super.onCleared()
        cancel()
    }


    fun logout() {
        repository.logout()
    }

    /**
     * 验证验证码
     * */
    fun submitCode(code: String) {
        repository.submitCode(code)
    }

    /**
     * 获取验证码
     * */
    fun requestCode(phoneNumber: String) {
        repository.requestCode(phoneNumber)
    }

    /**
     * 修改手机号
     * */
    fun changePhone(phoneNumber: String, safeCode: String) {
        repository.changePhone(phoneNumber, safeCode)
    }

    suspend fun updateDb(entity: UserInfoEntity) {
        withContext(Dispatchers.IO) {
            val db = UserDbHelper.Companion.getInstance().getUserDatabase()
            val cachedUser = db.userDao().getUser()

            // 缓存中是其他用户时先清空
            if (cachedUser == null || cachedUser.id != entity.id) {
                db.userDao().clear()
            }
            db.userDao().insert(entity)
        }
    }

    /**
     * The user is saved and cached before userState is set, so the signal fires only after both
     * writes finish. setValue needs the main thread, which holds when this runs in this scope's
     * launch, since withContext returns to Main.
     */
    suspend fun updateUser(entity: UserInfoEntity) {
        MineService.saveUserInfo(entity)
        //存入缓存
        updateDb(entity)
        //通知
        UserLiveData.userState.setValue(0)
    }

}
