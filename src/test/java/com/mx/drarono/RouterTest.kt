/*
 * Tests the Router on its own, without the server. It covers a path's query parsed into params,
 * and fragments whose arguments ARouter's inject copies into fields. It also checks that unknown
 * or non-fragment routes give null, and how page changes are ordered when a page replaces itself
 * at its start. The last test registers Root from this file, which maps group "test" to Group and
 * its three fragment routes, on a bare BaseActivity.
 */
package com.mx.drarono

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.bravavik.android.router.Router
import com.mx.drarono.component.SplashAdFragment
import com.mx.drarono.component.SplashFragment
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterTest {

    @Test
    fun pathQueryBecomesParamsAndAutowiredFields() {
        // Values are percent-decoded, so a%20b becomes "a b". A path with no query gives an empty
        // map, not null.
        assertEquals(mapOf("type" to "1", "name" to "a b"), Router.getParams("/mitefen/home?type=1&name=a%20b"))
        assertEquals(emptyMap<String, Any?>(), Router.getParams("/mitefen/home"))
        // The params map becomes the fragment's arguments. inject() then sets the splash's
        // hotStartBack field, and isHotStartBack on the splash ad.
        val splash = Router.createFragment("/app/splash", mapOf("isHotStartBack" to true)) as SplashFragment
        ARouter.getInstance().inject(splash)
        assertTrue(splash.hotStartBack)
        val splashAd = Router.createFragment("/app/splashAd", mapOf("isHotStartBack" to true)) as SplashAdFragment
        ARouter.getInstance().inject(splashAd)
        assertTrue(splashAd.isHotStartBack)
    }

    @Test
    fun unknownOrNonFragmentRoutesGiveNoFragment() {
        assertNull(Router.createFragment("/nowhere/page"))
        // /main/service is a service route, so createFragment gives null while getService returns
        // the OnBottomNavigationSelected.
        assertNull(Router.createFragment("/main/service"))
        assertTrue(Router.getService("/main/service") is service.OnBottomNavigationSelected)
    }

    /**
     * A minimal page whose view is a plain View, so no layout is needed.
     */
    open class Page : BaseFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(inflater.context)
    }

    /** A page that hands on to another from its start, as the splash ad does when it has no ad. */
    class HandingOn : Page() {
        override fun onFragmentFirstVisible() = Router.replace("/test/b")
    }

    class Group : IRouteGroup {
        override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
            // Each route is built as a FRAGMENT in group "test", with priority -1 and extra
            // Int.MIN_VALUE.
            mapOf("/test/a" to Page::class.java, "/test/on" to HandingOn::class.java, "/test/b" to Page::class.java).forEach { (path, page) ->
                atlas[path] = RouteMeta.build(RouteType.FRAGMENT, page, path, "test", -1, Int.MIN_VALUE)
            }
        }
    }

    class Root : IRouteRoot {
        override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
            routes["test"] = Group::class.java
        }
    }

    @Test
    fun aPageThatReplacesItselfFromItsStartWaitsForThePageChangeThatShowsIt() {
        Router.register(listOf(Root()))
        Router.attach(Robolectric.buildActivity(BaseActivity::class.java).setup().get())
        Router.navigate("/test/a")
        shadowOf(Looper.getMainLooper()).idle()
        Router.navigate("/test/on")
        shadowOf(Looper.getMainLooper()).idle()
        // The current fragment's tag is its route path. /test/on replaced itself with /test/b when
        // first visible, and the replacement ends on top rather than /test/on.
        assertEquals("/test/b", Router.currentFragment()!!.tag)
        assertTrue(Router.currentFragment() !is HandingOn)
    }
}
