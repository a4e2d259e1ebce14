package com.bravavik.android.router

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.bravavik.android.utils.AdLogger
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * The app's page router. Pages are the fragments of the ARouter route tables, stacked in the host
 * activity's content view: a new page hides the one below it and joins the back stack; [replace]
 * drops the current page instead. Activity routes are started, provider routes are made once.
 */
object Router {

    val instance: Router
        @JvmName("instanceValue") get() = this

    @JvmStatic
    fun getInstance(): Router = this

    /** path -> route, from the tables handed to [register]. */
    private val routes = HashMap<String, RouteMeta>()
    private val providers = HashMap<String, IProvider>()
    private var activityRef: WeakReference<FragmentActivity>? = null
    private var currentPath: String? = null

    /**
     * Reads the root tables' groups into the router and hands each group to ARouter too, since
     * ARouter's own scan of the dex files finds nothing where there are none.
     */
    fun register(roots: List<IRouteRoot>) {
        val groups = HashMap<String, Class<out IRouteGroup>>()
        roots.forEach { it.loadInto(groups) }
        groups.values.forEach { cls ->
            val group = cls.newInstance()
            group.loadInto(routes)
            ARouter.getInstance().addRouteGroup(group)
        }
    }

    fun attach(activity: FragmentActivity) {
        activityRef = WeakReference(activity)
    }

    private val activity: FragmentActivity? get() = activityRef?.get()

    /** The activity that hosts the pages. */
    fun getContext(): BaseActivity? = BaseActivity.context

    val context: BaseActivity?
        @JvmName("contextValue") get() = getContext()

    /** The page on top: the last shown page fragment of the host. */
    fun currentFragment(): BaseFragment? = activity?.supportFragmentManager?.fragments
        ?.lastOrNull { it is BaseFragment && it.isAdded && !it.isHidden } as BaseFragment?

    val currentFragment: BaseFragment?
        @JvmName("currentFragmentValue") get() = currentFragment()

    fun currentPath(): String? = currentPath

    fun updateCurrentPath(path: String) {
        currentPath = path
    }

    fun resumeFragments() {
        currentFragment()?.let { fragment ->
            routes.entries.firstOrNull { it.value.destination == fragment.javaClass }?.let { currentPath = it.key }
        }
    }

    /** The query of a path such as `/mitefen/home?type=1` as parameters. */
    fun getParams(path: String): Map<String, Any?> {
        val query = path.substringAfter('?', "")
        if (query.isEmpty()) return emptyMap()
        return query.split('&').filter { it.isNotEmpty() }.associate {
            it.substringBefore('=') to Uri.decode(it.substringAfter('=', ""))
        }
    }

    /** A new fragment of a fragment route with the parameters as its arguments; null otherwise. */
    fun createFragment(path: String, params: Map<String, Any?> = emptyMap()): Fragment? {
        val meta = routes[path.substringBefore('?')] ?: return null
        if (meta.type != RouteType.FRAGMENT) return null
        val fragment = meta.destination.newInstance() as Fragment
        fragment.arguments = toBundle(getParams(path) + params)
        return fragment
    }

    fun buildFragment(path: String): Fragment? = createFragment(path)

    /** The provider of a provider route, made and initialised once. */
    fun getService(path: String): Any? {
        providers[path]?.let { return it }
        val meta = routes[path] ?: return null
        if (meta.type != RouteType.PROVIDER) return null
        val provider = meta.destination.newInstance() as IProvider
        provider.init(BaseApplication.app)
        providers[path] = provider
        return provider
    }

    /** Opens a route: a page on top of the current one, or an activity. */
    fun navigate(
        path: String,
        params: Map<String, Any?> = emptyMap(),
        isFinish: Boolean = false,
        addToBackStack: Boolean = true
    ) {
        val host = activity ?: return
        val meta = routes[path.substringBefore('?')]
        if (meta == null) {
            AdLogger.tag("Router").log("no route $path")
            return
        }
        when (meta.type) {
            RouteType.ACTIVITY -> {
                host.startActivity(Intent(host, meta.destination).putExtras(toBundle(getParams(path) + params)))
                if (isFinish) host.finish()
            }
            RouteType.FRAGMENT -> {
                val fragment = createFragment(path, params) ?: return
                val fm = host.supportFragmentManager
                val current = currentFragment()
                if (isFinish && current != null && fm.backStackEntryCount > 0) {
                    try {
                        fm.popBackStackImmediate()
                    } catch (e: IllegalStateException) {
                        // called from a page's start while the page change that shows it runs: the
                        // pop waits until that change has ended
                        host.window.decorView.post { navigate(path, params, isFinish, addToBackStack) }
                        return
                    }
                    return navigate(path, params, false, addToBackStack)
                }
                val transaction = fm.beginTransaction()
                if (current != null) {
                    if (isFinish) transaction.remove(current) else transaction.hide(current)
                }
                transaction.add(android.R.id.content, fragment, path)
                if (addToBackStack && !isFinish && current != null) transaction.addToBackStack(path)
                transaction.commitAllowingStateLoss()
                currentPath = path.substringBefore('?')
            }
            else -> getService(path)
        }
    }

    /** Opens a route in place of the current page. */
    fun replace(path: String, params: Map<String, Any?> = emptyMap()) = navigate(path, params, isFinish = true)

    /** Opens a route path or a web address. */
    fun navigateTo(url: String) {
        if (url.startsWith("/")) {
            navigate(url.substringBefore('?'), getParams(url))
        } else {
            try {
                activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                AdLogger.tag("Router").log("no activity for $url")
            }
        }
    }

    /**
     * Closes the current page: the last back-stack entry, or a page opened without one (as the
     * hot-start splash is) by showing the page below it again.
     */
    fun back() {
        val fm = activity?.supportFragmentManager ?: return
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
            return
        }
        val pages = fm.fragments.filter { it is BaseFragment && it.isAdded }
        val top = pages.lastOrNull { !it.isHidden } ?: return
        val below = pages.lastOrNull { it !== top } ?: return
        fm.beginTransaction().remove(top).show(below).commitAllowingStateLoss()
    }

    private fun toBundle(params: Map<String, Any?>): Bundle = Bundle().apply {
        params.forEach { (key, value) ->
            when (value) {
                null -> putString(key, null)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Double -> putDouble(key, value)
                is Serializable -> putSerializable(key, value)
                is android.os.Parcelable -> putParcelable(key, value)
                else -> putString(key, value.toString())
            }
        }
    }

    // mine screen: when the last banner ad was asked for
    var lastAdRequestTime: Long = 0L
        private set

    fun setLastAdRequestTime(time: Long) {
        lastAdRequestTime = time
    }

    // ARouter's own navigation (ARouter.build(path).navigation())
    /**
     * ARouter fetches its interceptor service once, in init, from the tables it has then; where its
     * dex scan finds none, that service only comes with the tables [register] hands it, so this
     * fetches it again as init does. Without it every ARouter.navigation() call fails.
     */
    fun initInterceptors() {
        val afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit")
        afterInit.isAccessible = true
        afterInit.invoke(null)
    }

    // ---- photo module (result screens): back to a page ----
    /**
     * Closes the pages above [path]: pops the back stack to the page opened as [path]; when no
     * page on the stack was opened as [path] (a tab of the main page, for example), back to the
     * first page.
     */
    fun backTo(path: String) {
        val fm = activity?.supportFragmentManager ?: return
        val names = (0 until fm.backStackEntryCount).map { fm.getBackStackEntryAt(it).name }
        when {
            path in names -> fm.popBackStack(path, 0)
            names.isNotEmpty() -> fm.popBackStack(fm.getBackStackEntryAt(0).id, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
