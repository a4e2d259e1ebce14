/*
 * Keeps the current user in step between static Constants fields and a one-user table in a local
 * database, and starts WeChat authorization requests. Stored data flows into memory through init,
 * which reads the saved user and copies it into Constants with saveUserInfo. New data flows the
 * other way through b and initUserInfo, which set Constants first and then rewrite the table
 * through storeUser. The i and j methods differ only in the state string they send, and
 * onTokenExpired drops the token, the ISLOG flag and the table rows.
 */
package com.mx.brivonix.mine.service

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.router.Router
import com.bravavik.android.database.UserDbHelper
import com.mx.brivonix.mine.viewmodel.UserInfoViewModel
import com.mx.drarono.wxapi.WxPayHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.zm.common.BaseActivity
import configs.Constants
import data.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import livedata.UserLiveData
import service.IMineService
import com.bravavik.android.xc.ApiUrls
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.RequestWrapper

@Route(path = "/mine/service")
class MineService : IMineService {

    /**
     * The view model is bound to whatever BaseActivity.activity is at first access and is not
     * looked up again afterwards.
     */
    val viewModel: UserInfoViewModel by lazy {
        ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
    }

    /**
     * This is assigned on each call to i or j, so reading it before either call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iwxapi: IWXAPI

    companion object {
        /**
         * Null photo, phone, WeChat and invite fields become empty strings, and ISLOG is true only
         * when member is 0, so member 1 gives false.
         */
        fun saveUserInfo(user: UserInfoEntity) {
            Constants.PID = user.id
            Constants.UID = user.user_name
            Constants.UPHOTO = user.head_img ?: ""
            Constants.UPHON = user.bingPhone ?: ""
            Constants.UPWX = user.bingWx ?: ""
            Constants.UMCODE = user.inviteCode ?: ""
            Constants.ISLOG = user.member == 0
        }
    }

    /**
     * The context is not used, and when no user is stored, Constants are left unchanged.
     */
    override fun init(context: Context?) {
        GlobalScope.launch {
            val userInfo = withContext(Dispatchers.IO) {
                UserDbHelper.getInstance().getUserDatabase().userDao().getUser()
            }
            userInfo?.run {
                saveUserInfo(this)
            }
        }
    }

    override fun b(user: UserInfoEntity) {
        // Constants are updated before the database write, so readers see the new user at once;
        // the method returns before either step has run.
        GlobalScope.launch {
            saveUserInfo(user)
            withContext(Dispatchers.IO) { storeUser(user) }
        }
    }

    /**
     * This must run off the main thread, and both callers use Dispatchers.IO. Clearing the table
     * before the insert leaves only this user in it.
     */
    private fun storeUser(user: UserInfoEntity) {
        UserDbHelper.getInstance().getUserDatabase().run {
            this.userDao().clear()
            this.userDao().insert(user)
            com.bravavik.android.gd.a_2.a.b(user.member == 1)
            // Posting after the insert means observers are told only once the new row is written.
            UserLiveData.postValue(0)
        }
    }

    override fun i() {
        iwxapi = WxPayHelper.getWxApi()
        if (!iwxapi.isWXAppInstalled) {
            Toast.makeText(
                Router.getContext(),
                "您还未安装微信客户端",
                Toast.LENGTH_SHORT
            ).show()
            // The API object stays assigned even though no request is sent.
            return
        }
        val req = SendAuth.Req()
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo"
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "wechatLogin"
        iwxapi.sendReq(req)
    }

    override fun j(type: String) {
        iwxapi = WxPayHelper.getWxApi()
        if (!iwxapi.isWXAppInstalled) {
            Toast.makeText(
                Router.getContext(),
                "您还未安装微信客户端",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val req = SendAuth.Req()
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo"
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "wechatBind_$type"
        iwxapi.sendReq(req)
    }

    override fun e(): Boolean {
        // The first call creates the view model lazily, which needs BaseActivity.activity to be
        // set.
        return viewModel.hasCachedUser()
    }

    /** Logs in as a guest (/login/temp) and keeps the token and user; false when that failed. */
    override fun initUserInfo(): Boolean {
        // The answer is read straight from the return value, and a null answer makes the method
        // return false with nothing saved.
        val answer = KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = ApiUrls.loginTempPath
            synch = true
        }) ?: return false
        // A parse error, a non-object body or a missing "data" object all give null and so false.
        val data = try {
            JsonParser().parse(answer.data).asJsonObject.getAsJsonObject("data")
        } catch (e: Exception) {
            null
        } ?: return false
        // A missing token returns false before anything is stored.
        val token = data.get("token")?.asString ?: return false
        Constants.dataStore.saveToken(token)
        val user = Gson().fromJson(data.get("user"), UserInfoEntity::class.java)
        saveUserInfo(user)
        // runBlocking waits for the database write, so a true result means the user is already
        // stored.
        runBlocking(Dispatchers.IO) { storeUser(user) }
        return true
    }

    /** The token is no longer valid: it and the cached user are dropped. */
    override fun onTokenExpired() {
        // Only the token and ISLOG are reset here, and PID, UID and the other Constants fields
        // keep their old values.
        Constants.dataStore.saveToken("")
        Constants.ISLOG = false
        // The table is cleared in the background, and the method returns before the clear
        // finishes.
        GlobalScope.launch(Dispatchers.IO) {
            UserDbHelper.getInstance().getUserDatabase().userDao().clear()
        }
    }
}
