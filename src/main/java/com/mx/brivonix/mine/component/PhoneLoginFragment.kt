/*
 * Runs the phone login: one button asks the server for a code, the other posts phone and code, and
 * on success stores the returned token and hands the returned user to the mine service before
 * going back. Both requests block inside an IO context and report back on the main thread,
 * skipping the toast or navigation when the view is already gone.
 */
package com.mx.brivonix.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.router.Router
import com.bravavik.android.xc.ApiUrls
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.mx.brivonix.mine.R
import com.zm.common.BaseFragment
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.repository.http.okhttp.KueResponse
import com.zm.common.repository.http.okhttp.RequestWrapper
import configs.Constants
import configs.responseCode
import data.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.IMineService

/**
 * Phone login (route `/module_mine/index/phonelogin`): asks the server for a code (/send_code),
 * then logs in with phone and code (/login/phone) and keeps the token and user the answer carries.
 */
@Route(path = "/module_mine/index/phonelogin")
class PhoneLoginFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_phone_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val phone = view.findViewById<EditText>(R.id.phone_login_number)
        val code = view.findViewById<EditText>(R.id.phone_login_code)
        view.findViewById<ImageView>(R.id.phone_login_back).setOnClickListener { router.back() }
        view.findViewById<TextView>(R.id.phone_login_send_code).setOnClickListener {
            val number = phone.text.toString()
            GlobalScope.launch(Dispatchers.Main) {
                val sent = withContext(Dispatchers.IO) {
                    try {
                        // Sent only when a response came and responseCode reads 0 from it; a null
                        // response compares null with 0, and any exception also yields false.
                        post(ApiUrls.sendCodePath, mapOf("phone" to number))?.let { responseCode(it) } == 0
                    } catch (e: Exception) {
                        false
                    }
                }
                // The coroutine runs in GlobalScope and can outlive the page, so UI work stops
                // here once the view is gone.
                if (this@PhoneLoginFragment.view == null) return@launch
                toast(if (sent) "验证码已发送" else "验证码发送失败")
            }
        }
        view.findViewById<TextView>(R.id.phone_login_submit).setOnClickListener {
            login(phone.text.toString(), code.text.toString())
        }
    }

    private fun login(phone: String, code: String) {
        GlobalScope.launch(Dispatchers.Main) {
            val done = withContext(Dispatchers.IO) {
                val data = try {
                    // The answer's "data" object must carry "token" and "user"; a null response
                    // fails the !! and, like any parse error, is caught and turns data into null.
                    JsonParser().parse(post(ApiUrls.loginPhonePath, mapOf("phone" to phone, "code" to code))!!.data)
                        .asJsonObject.getAsJsonObject("data")
                } catch (e: Exception) {
                    null
                }
                val token = data?.get("token")?.asString
                if (token == null) {
                    false
                } else {
                    // The token is stored first; the user goes to the mine service only if that
                    // route resolves, and the login counts as done either way.
                    Constants.dataStore.saveToken(token)
                    (Router.getService("/mine/service") as? IMineService)
                        ?.b(Gson().fromJson(data.get("user"), UserInfoEntity::class.java))
                    true
                }
            }
            if (view == null) return@launch
            // Going back shows LoginFragment again, whose onHiddenChanged closes it too when a
            // non-guest token is stored.
            if (done) router.back() else toast("登录失败，请检查验证码")
        }
    }

    /**
     * The returned response is used as the answer itself, so the request runs on the calling
     * thread; both callers invoke it inside Dispatchers.IO.
     */
    private fun post(path: String, data: Map<String, Any?>): KueResponse? =
        KueOkHttp.getInstance().enqueue(RequestWrapper().apply {
            url = path
            this.data = data
            synch = true
        })

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
