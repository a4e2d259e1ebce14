/*
 * Runs the splash-ad screen shown at cold start or when the app returns from the background, and
 * then leaves for the next page. When the fragment first becomes visible, it runs a series of
 * config checks. If any check fails, it leaves at once through preloadAndJump. Otherwise it arms a
 * 6000 ms fallback timer on handler and requests an ad, whose result travels through splashAdData
 * to adObserver. That observer shows the ad and re-arms a shorter timer. Ad show cancels the
 * timer, while ad close or no-ad leaves. The timers, adObserver and adView are shared state, so
 * every exit path funnels into preloadAndJump.
 */
package com.mx.drarono.component

import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory
import ad.data.AdStatusWatcher
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import ad.view.ks.KsSplashHelper
import android.Manifest
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.tracking.PageTracker
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.service.VideoWallpaper
import com.mx.drarono.R
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseFragment
import configs.Constants
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/app/splashAd")
class SplashAdFragment : BaseFragment() {
    @Autowired
    @JvmField
    var isHotStartBack = false

    private var permissions: Array<String>? = null

    /**
     * Every pending jump timer is posted here, so removeCallbacksAndMessages(null) cancels all of
     * them at once. Ad load, ad show and no-ad use this to stop the fallback.
     */
    private val handler = Handler()
    /**
     * Carries the ad request result to adObserver. postValue lets the watcher set it from any
     * thread, and the observer still runs on the main thread.
     */
    private val splashAdData: MutableLiveData<AdInfo> = MutableLiveData()
    private var adLiveData: LiveData<AdInfo>? = null
    /**
     * Held so the timer in scheduleJump can detach it, which stops a late ad result from loading
     * after the page has already jumped.
     */
    private var adObserver: Observer<AdInfo>? = null
    private var startTime: Long = 0L;

    private var adView: AdView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return LayoutInflater.from(context).inflate(
            R.layout.fragment_splash_ad, container, false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the loaded ad with the view; this is skipped when no ad was loaded.
        adView?.destroy()

        AdLogger.tag("adlog").log("开屏页面关闭")
        PageTracker.endPage("kaiping_ad_page")
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        PageTracker.startPage("kaiping_ad_page")
        // Reported only on a return from the background, not on a cold start.
        if (isHotStartBack) {
            EventTracker.report("online", emptyList())
        }
        // Each early exit below skips the ad entirely, but preloadAndJump still starts an ad
        // preload for later use.
        if (Constants.isVaccine()) {
            preloadAndJump()
            return
        }
        if (!AdConfigManager.hasConfig("xx_kaiping"))
        {
            preloadAndJump()
            return
        }
        if (AdConfigManager.hasBlackConfig()) {
            AdLogger.tag("BigdataUploadTag").log("黑名单")
            preloadAndJump()
            return
        }
        if (!AdConfigManager.hasValidScripts("xx_kaiping")) {//开屏广告所有计划的单uv结束
            AdLogger.tag("HotStartTag").log("开屏广告所有计划的单uv结束")
            preloadAndJump()
            return
        }
        // Overall cap: if no ad result arrives within 6000 ms, the timer hides the container and
        // leaves.
        scheduleJump(6000)
        GlobalScope.launch {
            delay(4000)
            AdLogger.tag("adlog").log("4s后开启预加载")
        }
        this.loadSplashAd();
    }

    /**
     * 请求开屏广告
     */
    private fun loadSplashAd() {
        // Uses a monotonic clock, so changes to the wall clock cannot skew the measured load time.
        val requestStart = SystemClock.elapsedRealtime()
        AdViewFactory.requestSplash("xx_kaiping").watch(object : AdStatusWatcher<AdInfo>() {
            override fun onChanged(adInfo: AdInfo?) {
                AdLogger.tag("adlog").log("广告加载成功 ， 删除延迟消息")
                // Cancels the 6000 ms fallback; adObserver arms its own timer once it processes
                // the result.
                handler.removeCallbacksAndMessages(null)
                val offset = SystemClock.elapsedRealtime() - requestStart
                AdLogger.tag("adlog").log("广告加载成功 ， 耗时 ： ${offset}")
                AdLogger.tag("adlog").log("剩余进入开屏时间 ： ${6000 - offset}")
                // Forwards even a null or failed result, so adObserver can decide to leave
                // immediately.
                splashAdData.postValue(adInfo)
            }
        })
        adObserver = object : Observer<AdInfo> {
            override fun onChanged(adInfo: AdInfo?) {
                // A null or unsuccessful result falls to the else branch and jumps right away.
                if (adInfo != null && adInfo.success) {
                    // 1、移除请求广告数据的监听
                    adLiveData?.removeObservers(this@SplashAdFragment)

                    // 2、加载开屏广告
                    val container =
                        this@SplashAdFragment.view?.findViewById<FrameLayout>(R.id.container_splash_ad)
                    // If the view is already gone, no ad is loaded, but the timer below is still
                    // armed, so the page still leaves.
                    if (container != null) {
                        KsSplashHelper.wrapper(container, childFragmentManager)
                        adView = AdPoolFactory.loadAd(adInfo, container)
                    }

                    val offset = SystemClock.elapsedRealtime() - requestStart
                    AdLogger.tag("adlog").log("广告加载成功 2， 耗时 ： ${offset}")
                    AdLogger.tag("adlog").log("剩余进入开屏时间 2： ${6000 - offset}")
                    // 剩余时间至少 3 秒
                    val delay = (6000 - offset).let { if (it < 3000L) 3000L else it }
                    scheduleJump(delay)
                    // Closing the ad is a normal exit path.
                    adView?.onAdClose{
                        AdLogger.tag("adlog").log("广告关闭了")
                        this@SplashAdFragment.preloadAndJump()
                    }
                    // Once the ad is showing, the timer is cancelled, so only the close or no-ad
                    // callbacks lead out of the page.
                    adView?.onAdShow {
                        AdLogger.tag("adlog").log("广告展示了")
                        handler.removeCallbacksAndMessages(null)
                    }
                    // Leaves at once when the ad reports that it has nothing to show, without
                    // waiting for the timer.
                    adView?.onNoAD {
                        handler.removeCallbacksAndMessages(null)
                        this@SplashAdFragment.preloadAndJump()
                    }
                } else {
                    // 没广告，直接跳转
                    preloadAndJump()
                }
            }
        }
        // observeForever is not tied to the fragment lifecycle. The observer stays attached until
        // the timer in scheduleJump removes it.
        splashAdData.observeForever(adObserver!!)
    }

    /**
     * 通过广告数据请求加载开屏广告
     */
    private fun loadSplashAdFromRequest() {
        val requestStart = SystemClock.elapsedRealtime()
        adLiveData = AdViewFactory.requestAd("xx_kaiping")
        adObserver = object : Observer<AdInfo> {
            override fun onChanged(adInfo: AdInfo?) {
                if (adInfo != null && adInfo.success) {
                    AdLogger.tag("HotStartTag").log("Observer")
                    val container: FrameLayout =
                        this@SplashAdFragment.view!!.findViewById(R.id.container_splash_ad)
                    KsSplashHelper.wrapper(container, childFragmentManager)
                    adLiveData?.removeObservers(this@SplashAdFragment)
                    adView = AdPoolFactory.loadAd(adInfo, container)
                    AdLogger.tag("adlog").log("广告加载成功 ， 删除延迟消息")
                    handler.removeCallbacksAndMessages(null)
                    val offset = SystemClock.elapsedRealtime() - requestStart
                    AdLogger.tag("adlog").log("广告加载成功 ， 耗时 ： ${offset}")
                    val remaining = 6000 - offset
                    AdLogger.tag("adlog").log("剩余进入开屏时间 ： ${remaining}")
                    val delay = if (remaining > 0L && remaining <= 1000) remaining + 2000 else 3000L
                    scheduleJump(delay)
                    adView?.onAdShow {
                        AdLogger.tag("adlog").log("广告展示了")
                        handler.removeCallbacksAndMessages(null)
                    }
                    adView?.onAdClose {
                        AdLogger.tag("adlog").log("广告关闭了")
                        this@SplashAdFragment.preloadAndJump()
                    }
                    adView?.onNoAD {
                        this@SplashAdFragment.preloadAndJump()
                    }
                } else {
                    preloadAndJump()
                }
            }
        }
        adObserver?.let {
            adLiveData?.observeForever(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AdLogger.log("==============back code ===" + requestCode + "=============result ok code ===" + resultCode)
        // Request code 1002 is treated as the return from the wallpaper screen. A resultCode of -1
        // equals RESULT_OK and is tracked as success. Both outcomes then leave the same way
        // preloadAndJump does.
        if (requestCode == 1002) { //动态壁纸返回
            EventTracker.track("user_action", listOf("wallpaper_app1", if (resultCode == -1) "wallpaper_app1_set_success" else "wallpaper_app1_set_fail", "null", "null", "2", "null"))
            if (isHotStartBack) {
                router.back()
            } else {
                router.replace("/app/first")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onPageStart in onResume, so the page is timed only while the fragment is
        // resumed.
        MobclickAgent.onPageEnd(SplashAdFragment::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(SplashAdFragment::class.java.simpleName)
    }

    /**
     * 延迟跳转：超时后移除广告监听并进入下一页
     */
    private fun scheduleJump(delay: Long) {
        // Calls are not deduplicated: each call posts its own callback, and each callback runs its
        // own check when it fires.
        AdLogger.tag("adlog").log("delay jump , $delay")
        handler.postDelayed({
            // Checked when the timer fires, so the jump is skipped once router.currentFragment() no longer
            // returns this fragment.
            if (router.currentFragment() == this@SplashAdFragment) {
                AdLogger.tag("adlog").log("请求加载时长超过6s , 进入开屏")
                // Detaches from both possible sources, because the observer may be registered on
                // either one.
                adObserver?.let {
                    AdLogger.tag("adlog").log("删除广告状态监听")
                    adLiveData?.removeObserver(it)
                    splashAdData.removeObserver(it)
                }
                // Hides the container so that an ad loading late does not appear during the
                // transition.
                view?.findViewById<FrameLayout>(R.id.container_splash_ad)?.visibility = View.GONE
                this.preloadAndJump()
            }
        }, delay)
    }

    private fun requestStoragePermission() {
        permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (ContextCompat.checkSelfPermission(
                context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                    != PackageManager.PERMISSION_GRANTED
        ) {
            // 没有权限，尝试权限请求
            requestPermissions(permissions!!, 1)
        } else {
            // 有权限直接启动动态壁纸
            VideoWallpaper.applyVideoWallpaper(this, "") {}
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        // Code 1 matches the requestPermissions call above. An empty grantResults array, which the
        // platform returns when the request is interrupted, counts as a denial.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VideoWallpaper.applyVideoWallpaper(this, "") {
                }
            } else {//被拒绝，直接进入首页
                if (isHotStartBack) {
                    router.back()
                } else {
                    router.replace("/app/first")
                }
            }
        }
    }

    /**
     * WallpaperManager returns null wallpaperInfo when no live wallpaper is set, so a static
     * wallpaper yields false. Only the package name is compared with wsName; the service name is
     * just logged.
     */
    private fun isCurrentWallpaper(context: Context, wsName: String): Boolean {
        val manager = WallpaperManager.getInstance(context)
        val wallpaperInfo = manager.wallpaperInfo
        if (wallpaperInfo != null) {
            val packageName = wallpaperInfo.packageName
            AdLogger.log(
                "==================already service name "
                        + wallpaperInfo.serviceName
            )
            return packageName == wsName
        }
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes back and home whenever this handler is reached, so those keys
        // cannot dismiss the splash page.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) { //覆写back home 健啥也不做
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Single exit point for every path in this page. The ad preload always starts first. A hot
     * start pops back. A cold start may first apply the video wallpaper instead of going to the
     * first page.
     */
    private fun preloadAndJump()
    {
        AdViewFactory.preLoad()
        if (isHotStartBack) {
            router.back()
            com.bravavik.android.fc.b.a.b(true)
        } else {
            // If the fragment is already detached, context is null, and nothing beyond the preload
            // happens.
            context?.let {
                // The video wallpaper is applied only when this app's package is not the current
                // live wallpaper and the accelerometer flag is on. In every other case, the page
                // replaces itself with the first page.
                if(!isCurrentWallpaper(it, it.packageName) && Constants.isAdAccelerometerEnable()){//当前动态不是本应用 且广告加速
                    VideoWallpaper.applyVideoWallpaper(this, "") {}
                }else{
                    router.replace("/app/first")
                    AdLogger.log("==================my service name " + VideoWallpaper.javaClass.name.replace("", ""))
                }
            }
        }

    }



}
