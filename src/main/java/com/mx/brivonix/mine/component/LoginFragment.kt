package com.mx.brivonix.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.router.Router
import com.mx.brivonix.mine.R
import com.zm.common.BaseFragment
import configs.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.UserLiveData
import service.IMineService

/**
 * The login page (route `/module_mine/index/login`): WeChat login through the mine service, phone
 * login on its own page, or a guest login. The page closes once a non-guest user is stored, or
 * when the guest login worked. The `from` argument the web bridge passes is not read: nothing in
 * the code says what it is for.
 */
@Route(path = "/module_mine/index/login")
class LoginFragment : BaseFragment() {

    private val service: IMineService? get() = Router.getService("/mine/service") as? IMineService

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.login_back).setOnClickListener { router.back() }
        view.findViewById<TextView>(R.id.login_wechat).setOnClickListener { service?.i() }
        view.findViewById<TextView>(R.id.login_phone).setOnClickListener {
            router.navigate("/module_mine/index/phonelogin")
        }
        view.findViewById<TextView>(R.id.login_guest).setOnClickListener { guestLogin() }
        // A WeChat (or phone) login stores its user through the service, which posts here.
        UserLiveData.observe(viewLifecycleOwner, Observer {
            if (loggedIn() && isResumed && !isHidden) router.back()
        })
    }

    /** Back from the phone login page with a user stored: nothing left to do here. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && loggedIn()) router.back()
    }

    /** A user that is not a guest holds a token. */
    private fun loggedIn(): Boolean = !Constants.ISLOG && Constants.dataStore.getToken().isNotEmpty()

    private fun guestLogin() {
        GlobalScope.launch(Dispatchers.Main) {
            val done = withContext(Dispatchers.IO) { service?.initUserInfo() ?: false }
            if (view == null) return@launch
            if (done) router.back() else toast("登录失败，请稍后再试")
        }
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
