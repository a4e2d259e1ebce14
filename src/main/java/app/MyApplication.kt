/*
 * Sets up the app process when it starts. The route tables are registered first, then the host
 * rewrite and the content feed, then two activity trackers. A static companion holds the state the
 * rest of the app reads: the application context, whether the first start was reported, how many
 * activities are started, and whether the main activity is active.
 */
package app

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Root$$app`
import com.alibaba.android.arouter.routes.`ARouter$$Root$$arouterapi`
import com.alibaba.android.arouter.routes.`ARouter$$Root$$mine`
import com.alibaba.android.arouter.routes.`ARouter$$Root$$mitefen`
import com.android.sdk.lib.common.repository.http.Hosts
import com.alibaba.android.arouter.routes.`ARouter$$Root$$module_mine`
import com.alibaba.android.arouter.routes.`ARouter$$Root$$module_task`
import com.bravavik.android.core.InitHelper
import com.bravavik.android.hosts.HostManager
import com.bravavik.android.router.Router
import com.bravavik.android.tokens.ActivityLifecycleTracker
import com.bytedance.sdk.dp.DPSdkConfig
import com.zm.common.BaseApplication
import com.zm.common.Kue

/** The app: sets up the shared context, the route tables, the hosts and the activity tracking. */
class MyApplication : BaseApplication() {

    override fun onCreate() {
        // Kue.init runs before super.onCreate(), so it is set up before BaseApplication's own
        // start code runs.
        Kue.init(this)
        super.onCreate()
        // application is lateinit, so calling getApplication() before this line throws
        // UninitializedPropertyAccessException.
        application = this
        // The route roots and interceptors are registered only when ARouter hands back an
        // instance. Interceptors are set up after both register calls, once every root is known.
        if (ARouter.getInstance() != null) {
            Router.register(listOf(`ARouter$$Root$$arouterapi`(), `ARouter$$Root$$app`(), `ARouter$$Root$$mine`(), `ARouter$$Root$$module_mine`(), `ARouter$$Root$$mitefen`()))
            Router.register(listOf(`ARouter$$Root$$module_task`()))
            Router.initInterceptors()
        }
        // listOfNotNull drops the null that settingInterceptor() returns without the app.host
        // setting, so HostManager then gets an empty list.
        HostManager.start(this, listOfNotNull(Hosts.settingInterceptor()))
        // the content feed (small-video page): its token and the first video are loaded at start
        InitHelper.init(this, DPSdkConfig(false, packageName, packageName, packageName, true, null))
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        // startedActivities counts starts minus stops across all activities. For example, A starts
        // (1), B starts (2), then A stops (1), so isAppForeground() stays true until B stops too.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
            override fun onActivityStarted(activity: android.app.Activity) {
                startedActivities++
            }

            override fun onActivityStopped(activity: android.app.Activity) {
                startedActivities--
            }
        })
    }

    /**
     * All bodies are empty, so the anonymous subclass above overrides only the two callbacks it
     * needs.
     */
    private open class ActivityLifecycleCallbacksAdapter : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: android.os.Bundle?) {}
        override fun onActivityStarted(activity: android.app.Activity) {}
        override fun onActivityResumed(activity: android.app.Activity) {}
        override fun onActivityPaused(activity: android.app.Activity) {}
        override fun onActivityStopped(activity: android.app.Activity) {}
        override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: android.os.Bundle) {}
        override fun onActivityDestroyed(activity: android.app.Activity) {}
    }

    companion object {
        private lateinit var application: MyApplication
        /**
         * This flag goes from true to false only through markStartReported(), and nothing sets it
         * back to true.
         */
        private var coldStart = true
        private var startedActivities = 0
        private var mainActivityActive = false

        @JvmStatic
        fun getApplication(): Context = application

        /** True until the first start was reported. */
        @JvmStatic
        fun isColdStart(): Boolean = coldStart

        @JvmStatic
        fun markStartReported() {
            coldStart = false
        }

        @JvmStatic
        fun isAppForeground(): Boolean = startedActivities > 0

        @JvmStatic
        fun setMainActivityActive(active: Boolean) {
            mainActivityActive = active
        }

        @JvmStatic
        fun isMainActivityActive(): Boolean = mainActivityActive
    }
}
