/*
 * Watches each activity's lifecycle to log transitions, feed MobclickAgent pause and resume
 * timing, track whether MainActivity is active, and send the user back through a splash screen
 * after a long absence. onActivityPaused stamps backgroundTimestamp only when the paused activity
 * is BaseActivity.context. onActivityResumed reads that stamp, so the check depends on pause
 * running before resume on the same activity. A resume at least 30 seconds after that pause either
 * navigates to a splash path through Router or rebuilds the splash fragment directly in the
 * content container.
 */
package com.bravavik.android.tokens

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView

import app.MyApplication

import com.bravavik.android.utils.AdLogger
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.router.Router
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseActivity
import com.zm.common.util.ToastUtils

import configs.Constants

import datareport.BigDataReportHelp

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Pause time in milliseconds of BaseActivity.context; 0 means no hot-start check is pending,
     * and a pause or resume of any other activity resets it to 0.
     */
    var backgroundTimestamp: Long = 0

    /**
     * Depth-first search of the view tree that returns the first WebView in child order, or null
     * when there is none.
     */
    private fun findWebView(parent: ViewGroup): WebView? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is WebView) {
                return child
            }
            if (child is ViewGroup) {
                val found = findWebView(child)
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }

    /**
     * Resumes the first WebView in the activity's window and restarts WebView timers; returns
     * quietly without an activity, a window or a ViewGroup decor view.
     */
    private fun resumeWebView(activity: Activity?) {
        if (activity == null) return
        val decorView = activity.window?.decorView as? ViewGroup ?: return
        val webView = findWebView(decorView)
        AdLogger.tag("fixWebView").log("fixWebView = $webView")
        webView?.onResume()
        webView?.resumeTimers()
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        LoggerFactory.tag("ActivityLifecycleCall").d("onActivityCreated :$activity")
    }

    override fun onActivityDestroyed(activity: Activity?) {
        LoggerFactory.tag("ActivityLifecycleCall").d("onActivityDestroyed :$activity")
    }

    override fun onActivityPaused(activity: Activity?) {
        LoggerFactory.tag("ActivityLifecycleCall").d("onActivityPaused :$activity")
        MobclickAgent.onPause(activity)  // 统计时长
        // 如果是 BaseActivity 当前的 activity，就记录时间
        if (activity == BaseActivity.context) {
            backgroundTimestamp = System.currentTimeMillis()
        } else {
            backgroundTimestamp = 0
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        LoggerFactory.tag("ActivityLifecycleCall").d("onActivityResumed :$activity")
        MobclickAgent.onResume(activity)  // 统计时长
        // Runs before the early returns below, so every resumed activity gets its WebView resumed.
        resumeWebView(activity)
        val className = activity?.javaClass?.simpleName
        if(className == "MainActivity"){
            MyApplication.setMainActivityActive(true)
        }
        // Activities whose local class name starts with com.android.sdk skip the hot-start logic
        // and leave the timestamp untouched.
        if (activity?.localClassName?.startsWith("com.android.sdk")==true) return
        // Only a resume of the activity that set the stamp goes on; any other case clears the
        // stamp so a later resume cannot reuse it.
        if (activity != BaseActivity.context || backgroundTimestamp == 0L) {
            backgroundTimestamp = 0
            AdLogger.tag("HotStartTag").log("onActivityResumed return,activity=$activity")
            return
        }

        // 判断是否已经过了 30 秒
        if(backgroundTimestamp == 0L || System.currentTimeMillis() - backgroundTimestamp < 30000){
            // Example: paused at 1000 ms and resumed at 25000 ms gives 24000, under 30000, so
            // nothing else runs and the stamp stays until the next pause overwrites it.
            return
        }
        // The target is /app/splash when the router is already there; otherwise it is
        // /app/splashAd unless splash ads are disabled, and then /app/splash.
        val context  = BaseActivity.context ?: return
        // 安全确定目标fragment路径
        val targetFragmentPath = "/app/splash".takeIf {
            Router.currentPath() == "/app/splash"
        } ?: "/app/splashAd".takeIf {
            !Constants.isSplashAdDisabled()
        } ?: "/app/splash"


        // 检查当前是否已经是启动界面
        if(Router.currentPath() !in listOf("/app/splash", "/app/splashAd")){
            // 使用Router导航
            Router.navigate(targetFragmentPath, mapOf("isHotStartBack" to true), addToBackStack = false)
            // Reports day-alive under "o" with "1" when splash ads are enabled and "2" when they
            // are disabled.
            BigDataReportHelp.reportDayAlive("o", listOf("1".takeUnless { Constants.isSplashAdDisabled() } ?: "2"))
            return
        }

        // 安全地清空back stack
        val fragmentManager = context.supportFragmentManager
        val stackCount = fragmentManager.backStackEntryCount

        if(stackCount > 0){
            repeat(stackCount) {
                fragmentManager.popBackStack() // 彻底清空back stack
            }
        }

        // A null fragment shows a toast with the path and returns before the container or the
        // router path is touched.
        val fragment = Router.buildFragment(targetFragmentPath) ?: run {
            ToastUtils.show("参数错误 ：" + targetFragmentPath)
            return
        }
        // commitAllowingStateLoss lets the replace go ahead even after state has been saved, so
        // this change can be lost on restore.
        fragmentManager.beginTransaction().apply {
            replace(android.R.id.content, fragment) // 替换为主Fragment容器
            commitAllowingStateLoss()
        }

        // Records the path so Router.currentPath() matches the fragment placed by this direct
        // replace.
        Router.updateCurrentPath(targetFragmentPath)
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        LoggerFactory.tag("ActivityLifecycleCall").d("onActivitySaveInstanceState :$activity")
    }

    override fun onActivityStarted(activity: Activity?) {
        LoggerFactory.tag("ActivityLifecycleCall").d("onActivityStarted :$activity")
        if (activity.toString().contains("MainActivity")){
        }

    }

    override fun onActivityStopped(activity: Activity?) {
        LoggerFactory.tag("ActivityLifecycleCall").d("onActivityStopped :$activity")
        if (activity.toString().contains("MainActivity")){
        }
        // Clears the MainActivity flag set in onActivityResumed, matched by simple class name.
        val className = activity?.javaClass?.simpleName
        if(className == "MainActivity"){
            MyApplication.setMainActivityActive(false)
        }
    }
}
