/*
 * Exercises the wallpaper screens by hosting each fragment directly in a BaseActivity with the
 * arguments a route would supply, then idling the main looper until the server's HTTP answers
 * arrive. The private helpers form a shared toolkit. host commits the fragment synchronously and
 * idles once. waitFor keeps idling until a condition holds and otherwise fails with a named
 * message. await clears a LiveData before a view-model call, so only a fresh answer ends the wait.
 * The tests cover paging at a list's end, pull-to-refresh driven by synthetic touches, collecting
 * and uncollecting wallpapers, tab titles, and the free-use button's effect on stored preferences.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.mx.drarono.TestServer
import com.mx.mitefen.R
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zm.common.BaseActivity
import configs.kuePreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The wallpaper-browsing screens against the server stand-in (stubs/data/wallpapers.json:
 * category 1 holds 23 video wallpapers, 4 categories in all), each hosted directly in an activity
 * with the arguments its route would give.
 */
@RunWith(RobolectricTestRunner::class)
class WallpaperScreensTest {

    /**
     * Starts the test server before each test; this class declares no teardown.
     */
    @Before
    fun server() {
        TestServer.start()
    }

    /**
     * Runs the tasks due on the main looper without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds (the HTTP answers arrive on other threads). */
    private fun waitFor(what: String, done: () -> Boolean) {
        // idleUntil is given 10 as its limit; the assertTrue after it turns a condition that is
        // still false into a failure naming what was awaited.
        TestServer.idleUntil(10, done)
        assertTrue("timed out waiting for $what", done())
    }

    private fun host(fragment: Fragment, args: Bundle? = null): BaseActivity {
        // setup() takes the activity through create, start and resume, so the fragment is added to
        // a live activity.
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // Arguments are set before the transaction, so they are in place when the fragment is
        // created.
        if (args != null) fragment.arguments = args
        // commitNow adds the fragment synchronously, so its view exists when host returns; the
        // idle afterwards runs work the fragment posted while starting.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, "page").commitNow()
        idle()
        return activity
    }

    private fun pull(view: View, fromY: Float, toY: Float) {
        // All four events share the down time t and are 20 ms apart. The middle move sits halfway,
        // so a drag from 50 to 400 passes 225 in two equal steps.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, fromY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50f, (fromY + toY) / 2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50f, toY, 0))
        // x stays at 50 and only y changes, making the gesture a vertical drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50f, toY, 0))
    }

    private fun <T> await(live: MutableLiveData<T>, load: () -> Unit): T {
        // Clearing the value first keeps a stale answer from an earlier call from ending the wait.
        // The wait then either returns with a non-null value or fails the test.
        live.value = null
        load()
        waitFor("view-model answer") { live.value != null }
        return live.value!!
    }

    @Test
    fun categoryGridLoadsThenLoadsMoreAtItsEnd() {
        // The fragment is expected to show 10 items as its first page.
        val fragment = WallpaperOtherFragment.newInstance(1, 1, 1, "热门动态")
        host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("first page") { list.adapter?.itemCount == 10 }

        // scrolling to the end asks for page 2 (four rows of 180dp are taller than the screen)
        idle()
        assertTrue(list.canScrollVertically(1))
        // Scrolling far past the end reaches the last row, which should request page 2 and grow
        // the list from 10 to 20.
        list.scrollBy(0, 100_000)
        waitFor("second page") { list.adapter?.itemCount == 20 }
        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
        // Waiting until loading ends means the load-more request has finished before the test
        // returns.
        waitFor("load-more finished") { !refresh.isLoading }
    }

    @Test
    fun allCategoriesLoadAndPullToRefreshReloads() {
        val fragment = AllWallpaperFragment()
        // The bundle carries type 1 and category_id -2, and the list is expected to show 2
        // categories for type 1.
        host(fragment, Bundle().apply { putInt("type", 1); putInt("category_id", -2) })
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("type 1 categories") { list.adapter?.itemCount == 2 }

        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
        // Measuring and laying out the refresh layout at 480x800 gives it real bounds, so the
        // touch events below land inside a laid-out view.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        refresh.layout(0, 0, 480, 800)
        // A drag from y=50 to y=400 pulls down 350 px, which must already have started a refresh
        // when the gesture ends.
        pull(refresh, 50f, 400f)
        assertTrue("pulling down starts a refresh", refresh.isRefreshing)
        waitFor("refresh answered") { !refresh.isRefreshing }
        // The count is still 2 after the reload, not 4, so the refresh replaced the list rather
        // than appending to it.
        assertEquals(2, list.adapter?.itemCount)
    }

    @Test
    fun collectedWallpaperShowsOnTheCollectionsPage() {
        // The collections are set through the view model against the server before the page opens,
        // and each call is waited on through await.
        val model = WallpaperViewModel()
        // ids past the home feed's first page, which another test reads on the same server
        await(model.collect) { model.setWallpaperCollect(1, 117, 1, 0) }
        await(model.collect) { model.setWallpaperCollect(1, 121, 1, 1) }

        val fragment = CollectFootChildFragment.newInstance(1, 0)
        host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Two items means both collected wallpapers came back.
        waitFor("collected list") { list.adapter?.itemCount == 2 }
        @Suppress("UNCHECKED_CAST")
        val ids = (list.adapter as com.mx.mitefen.adapter.WallpaperAdapter).data.map { it.id }
        // The ids are compared as sets, so the order the page lists them in does not matter.
        assertEquals(setOf(117, 121), ids.toSet())
        // The same calls with 0 in the third argument end the test, reversing the two calls made
        // in setup.
        await(model.collect) { model.setWallpaperCollect(1, 117, 0, 0) }
        await(model.collect) { model.setWallpaperCollect(1, 121, 0, 1) }
    }

    @Test
    fun collectionsPageShowsTitleAndTwoTabs() {
        val fragment = CollectFootFragment()
        // pageType 1 and a title are the only arguments, and the title text is expected to show
        // exactly as given.
        host(fragment, Bundle().apply { putInt("pageType", 1); putString("title", "我的收藏") })
        val view = fragment.requireView()
        assertEquals("我的收藏", view.findViewById<android.widget.TextView>(R.id.title).text.toString())
        val tabs = view.findViewById<com.flyco.tablayout.SlidingTabLayout>(R.id.tab_layout)
        // Two tabs are expected, and the first one's title is checked below.
        assertEquals(2, tabs.tabCount)
        assertEquals("静态壁纸", tabs.getTitleView(0).text.toString())
    }

    @Test
    fun backgroundPagerLoadsBackgrounds() {
        val fragment = HomePagerFragment.newInstance(1, 0)
        host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvHomePager)
        // Any non-zero count passes; the exact number of backgrounds is not checked.
        waitFor("backgrounds") { (list.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun freeUseWithoutAdResetsTheChosenBackground() {
        val prefs = kuePreferences(RuntimeEnvironment.getApplication())
        // The value is written with commit, so 5 is stored before the fragment runs; the click is
        // expected to reset it to -1.
        prefs.edit().putInt("CUT_OUT_SEL_BG", 5).commit()
        val fragment = HotAdFragment()
        // isvip is true with an empty showurl, and the VIP message is expected to be visible.
        host(fragment, Bundle().apply {
            putInt("sortId", 3); putBoolean("isvip", true); putString("showurl", ""); putInt("lockType", 1)
        })
        val view = fragment.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvVipMsg).visibility)
        val button = view.findViewById<AppCompatButton>(R.id.btnFreeUse)
        // a member is shown no ad
        prefs.edit().putBoolean("is_member", true).commit()
        button.performClick()
        idle()
        // The read uses default 0, so -1 can only come from the click writing it, not from a
        // missing key.
        assertEquals(-1, prefs.getInt("CUT_OUT_SEL_BG", 0))
        // no ad: the page goes straight on and the button works again
        assertTrue(button.isEnabled)
        // The lantern view exists in the layout but must not be on screen.
        assertNotNull(view.findViewById<View>(R.id.lantern_lay))
        assertFalse(view.findViewById<View>(R.id.lantern_lay).isShown)
    }

    @Test
    fun wallpaperSectionShowsItsTabsTheCategoriesAndTheRecommendedPage() {
        val fragment = com.mx.mitefen.WallpaperFragment()
        // An empty Bundle is given, so the fragment runs with no arguments set.
        host(fragment, Bundle())
        val tabs = fragment.requireView().findViewById<com.flyco.tablayout.SlidingTabLayout>(R.id.tab_layout)
        assertEquals(2, tabs.tabCount)
        assertEquals("动态壁纸", tabs.getTitleView(0).text.toString())

        // the first tab's page: category tabs ("推荐" + the type's 2 categories) over the pages
        fun child() = fragment.childFragmentManager.fragments.filterIsInstance<WallpaperChildFragment>()
            .firstOrNull { it.isResumed && it.userVisibleHint }
        waitFor("category page") { child() != null }
        val typeTabs = child()!!.requireView().findViewById<com.flyco.tablayout.SlidingTabLayout>(R.id.type_tab)
        // Three tabs means the fixed first tab plus two categories.
        waitFor("category tabs") { typeTabs.tabCount == 3 }
        assertEquals("推荐", typeTabs.getTitleView(0).text.toString())

        // the recommended page: a banner of the type's rotation and a grid of its first page
        fun first() = child()!!.childFragmentManager.fragments.filterIsInstance<WallpaperFirstFragment>().firstOrNull()
        waitFor("recommended page") { first()?.view != null }
        val grid = first()!!.requireView().findViewById<RecyclerView>(R.id.wallpaper_recyclerView)
        waitFor("recommended grid") { grid.adapter?.itemCount == 10 }
        val banner = first()!!.requireView().findViewById<com.mx.mitefen.component.banner.Banner>(R.id.banner)
        // The banner is expected to hold five items once the rotation loads.
        waitFor("banner") { banner.getAdapter()?.itemCount == 5 }

        // scrolling to its end adds page 2 once
        val refresh = first()!!.requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
        // The refresh layout's first child is scrolled far down, which must start a load-more at
        // once, as the next assertion checks.
        refresh.getChildAt(0).scrollBy(0, 100_000)
        assertTrue(refresh.isLoading)
        waitFor("second page") { !refresh.isLoading }
        // Page 2 takes the grid from 10 to exactly 20, so it was added only once.
        assertEquals(20, grid.adapter?.itemCount)
    }
}
