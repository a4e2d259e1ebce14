package com.mx.mitefen.photo

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.bravavik.android.router.Router
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Hosts a photo-module page in a BaseActivity the Router works on, and stands in for the pages it
 * opens: the mitefen route table only compiles once every mitefen screen does, so the paths a test
 * names are routed to [NextPage], which keeps the arguments it was opened with.
 */
object PageHost {

    /** The page a routed path opened (its tag is the path). */
    class NextPage : BaseFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            View(inflater.context)
    }

    private val paths = mutableListOf<String>()

    class Group : IRouteGroup {
        override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
            paths.forEach { atlas[it] = RouteMeta.build(RouteType.FRAGMENT, NextPage::class.java, it, "mitefen", -1, Int.MIN_VALUE) }
        }
    }

    class Root : IRouteRoot {
        override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
            routes["mitefen"] = Group::class.java
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Shows [page] (with [args] as its route params) as the first page of a new activity. */
    fun <T : Fragment> show(page: T, args: Map<String, Any?> = emptyMap(), vararg routedPaths: String): T {
        paths.clear()
        paths.addAll(routedPaths)
        Router.register(listOf(Root()))
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        Router.attach(activity)
        page.arguments = Bundle().apply {
            args.forEach { (k, v) ->
                when (v) {
                    is Int -> putInt(k, v)
                    is Boolean -> putBoolean(k, v)
                    is String -> putString(k, v)
                    is android.os.Parcelable -> putParcelable(k, v)
                }
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page, "page").commitNow()
        idle()
        return page
    }

    /** The page opened on top of the hosted one, if any, with the path it was opened as. */
    fun opened(page: Fragment): Pair<String, Bundle>? =
        page.requireActivity().supportFragmentManager.fragments.lastOrNull { it is NextPage }
            ?.let { it.tag!! to it.requireArguments() }
}
