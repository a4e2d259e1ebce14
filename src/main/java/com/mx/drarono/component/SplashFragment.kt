/*
 * Splash screen at /app/splash that starts page tracking, initializes push, syncs the device qid
 * and loads navigation tabs when first visible. With no stored token, tabs load on a thread-pool
 * thread after user info is initialized. With a token, they load each time tokenAvailable changes
 * after refreshToken. A non-empty navTabs list posts a 5-second delayed jump to /app/splashAd, and
 * hotStartBack, injected from the isHotStartBack argument, picks how that jump is made.
 * onDestroyView removes both observers and pending jumps.
 */
package com.mx.drarono.component

import ad.repository.AdConfigManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.sdk.realization.ReaSDK
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.tracking.PageTracker
import com.bravavik.android.router.Router
import com.bravavik.android.jc.a_2
import com.bravavik.android.jc.c
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.s0.k
import com.bravavik.android.xc.TokenStore
import com.mx.drarono.R
import com.mx.drarono.viewmodule.MainViewModel
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selviria.device.DeviceRepository
import service.IMineService

@Route(path = "/app/splash")
class SplashFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this MainViewModel is shared with other fragments of the same
     * activity. activity!! throws if first read while detached.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(MainViewModel::class.java)
    }

    private var startScale: Float = 0f

    @Autowired(name = "isHotStartBack")
    @JvmField
    var hotStartBack: Boolean = false

    private val executor by lazy {
        c()
    }

    /**
     * Holds the delayed jump so onDestroyView can cancel it with removeCallbacksAndMessages(null).
     */
    private val jumpHandler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    /**
     * Clearing observers and pending callbacks here keeps a late navTabs emission or the 5-second
     * timer from navigating after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.tokenAvailable.removeObservers(this)
        viewModel.navTabs.removeObservers(this)
        jumpHandler.removeCallbacksAndMessages(null)
        executor.a()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        startLaunch()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("SplashFragment")
        //埋点功能
        PageTracker.endPage("startup_home_page")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("SplashFragment")
    }

    private fun startLaunch() {
        //埋点
        PageTracker.startPage("startup_home_page")
        viewModel.initPush()

        syncDeviceAndLoad()
    }

    private fun syncDeviceAndLoad() {
        DeviceRepository.syncDevice(object : DeviceRepository.QIDCall {
            // Only a non-empty qid is used. With no context it is not stored, but an update is
            // still applied: passed to ReaSDK, AdConfigManager.config(true) runs in GlobalScope,
            // and true is posted on key_myapplication_qid_change.
            override fun onQIDUpdate(update: Boolean, result: Map<String, String>) {
                val qid = result["qid"]
                AdLogger.tag("DeviceTag").log("result= $result" + ",update=" + update + "}")
                if (!qid.isNullOrEmpty()) {
                    context?.apply {
                        k.b.e(this, "qid", qid)
                    }
                    if (update) {
                        ReaSDK.reSetQid(qid)
                        GlobalScope.launch { AdConfigManager.config(true) }
                        LiveEventBus
                            .get("key_myapplication_qid_change", Boolean::class.java)
                            .post(true)
                    }
                }
            }
        })
        AdLogger.log("========jump")
        Router.getService("/mine/service")
        AdConfigManager.preLoadSSPConfig("xx_kaiping")
        // With no stored token, loadNavTabs runs whether or not initUserInfo succeeded. A failure
        // only adds a toast. The whole block is skipped when a_2.a.a(this) returns true.
        if (TokenStore.getToken(BaseApplication.app).isEmpty()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                if (!a_2.a.a(this@SplashFragment)) {
                    val result = (Router.getService("/mine/service") as IMineService).initUserInfo()
                    if (!result) {
                        executor.execute {
                            toast("初始化用户信息失败，请稍后再试！")
                        }
                    }
                    viewModel.loadNavTabs()
                }
            }
        } else {
            // The observer is attached before refreshToken is called. Every tokenAvailable change
            // calls loadNavTabs again.
            viewModel.tokenAvailable.observe(this, androidx.lifecycle.Observer {
                viewModel.loadNavTabs()
            })
            viewModel.refreshToken()
        }

        viewModel.navTabs.observe(this, androidx.lifecycle.Observer {
            // A null or empty list schedules nothing, so the splash stays until a non-empty list
            // arrives.
            if (it != null && it.isNotEmpty()) {
                scheduleJump("")
            }
        })
    }

    //延迟 5 秒后跳转到开屏广告页
    private fun scheduleJump(path: String) {
        // Runs 5000 ms later on the looper of the thread that created the fragment.
        jumpHandler.postDelayed({
            // Hot start: the router goes back, then pushes /app/splashAd with isHotStartBack=true
            // and isFinish=false. Cold start: /app/splashAd replaces this splash.
            if (hotStartBack) {
                router.back()
                router.navigate(
                    "/app/splashAd",
                    mapOf("isHotStartBack" to true),
                    isFinish = false
                )
                AdLogger.tag("HotStartTag").log("isnot HUAWEI_SWITCH_STATE")
            } else {
                router.replace(
                    "/app/splashAd"
                )
            }
        }, 5000)
    }
}
