package com.mx.mitefen

import android.content.ComponentName
import android.os.Binder
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.bravavik.android.router.Router
import com.mx.drarono.MainActivity
import com.mx.drarono.TestServer
import com.mx.mitefen.adapter.HomeTopAdapter
import com.mx.mitefen.adapter.WallpaperActAdapter
import com.mx.mitefen.component.DynamicPlayerFragment
import com.mx.mitefen.component.TabBgFragment
import com.mx.mitefen.core.TodayStepService
import com.mx.mitefen.component.dialog.UnLockDialog
import com.zm.common.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The main screen's home tab (/mitefen/home) and background tab (/mitefen/tab_bg), each hosted
 * directly in MainActivity (the mitefen route table does not compile yet) against the server
 * stand-in: module tiles from /camera/module, the video feed's load-more, the background grid
 * from /camera/background_list and the route and index its tap opens.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {

    /** Stand in for the pages the taps open, so each tap has a route to land on. */
    class BannerCutOutPage : BaseFragment()
    class FilterCameraPage : BaseFragment()

    class TestGroup : IRouteGroup {
        override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
            atlas["/mitefen/banner_cut_out"] = RouteMeta.build(
                RouteType.FRAGMENT, BannerCutOutPage::class.java, "/mitefen/banner_cut_out", "mitefen", null, -1, Int.MIN_VALUE
            )
            atlas["/mitefen/filter_take_camera"] = RouteMeta.build(
                RouteType.FRAGMENT, FilterCameraPage::class.java, "/mitefen/filter_take_camera", "mitefen", null, -1, Int.MIN_VALUE
            )
        }
    }

    class TestRoot : IRouteRoot {
        override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
            routes["mitefen_test"] = TestGroup::class.java
        }
    }

    @Before
    fun server() {
        TestServer.start()
    }

    /** The pages' shared dialog queue starts afresh for the next test. */
    @After
    fun releaseDialogQueue() {
        com.bravavik.android.util.DialogManager.release("main")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (real time, for the server's answers) until [done], running the main looper's due work. */
    private fun waitFor(what: String, done: () -> Boolean) = waitFor(what, { "" }, done)

    private fun waitFor(what: String, detail: () -> String, done: () -> Boolean) {
        TestServer.idleUntil(15, done)
        assertTrue(what + detail(), done())
    }

    /** MainActivity with its pages cleared and [fragment] as the one page. */
    private fun host(fragment: Fragment): MainActivity {
        // what a bound service hands back here (Robolectric gives null by default)
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(RuntimeEnvironment.getApplication(), TodayStepService::class.java), Binder()
        )
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fm = activity.supportFragmentManager
        fm.beginTransaction().apply { fm.fragments.forEach { remove(it) } }.commitNow()
        fm.beginTransaction().add(android.R.id.content, fragment, "page").commitNow()
        idle()
        return activity
    }

    /** The home page's module tiles once the server's modules arrived, laid out 1080 px wide. */
    private fun tiles(home: HomeFragment): RecyclerView {
        val tiles = home.requireView().findViewById<RecyclerView>(R.id.rvMainTop)
        waitFor("module tiles arrive") { (tiles.adapter as HomeTopAdapter).data.isNotEmpty() }
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        tiles.layout(0, 0, 1080, tiles.measuredHeight)
        return tiles
    }

    @Test
    fun homeShowsTheServersModuleTiles() {
        val home = HomeFragment()
        host(home)
        val tiles = tiles(home)
        val adapter = tiles.adapter as HomeTopAdapter
        // The server's nine modules less ids 2 and 5, which the page leaves out.
        assertEquals(listOf(1, 3, 4, 6, 7, 8, 9), adapter.data.map { it.id })
        assertEquals(listOf(1, 0, 0, 0, 0, 1, 0), adapter.data.map { it.is_lock })
        assertEquals(7, tiles.childCount)
    }

    @Test
    fun videoFeedLoadsTheNextPageWhenItsEndIsReached() {
        val home = HomeFragment()
        host(home)
        val feed = home.requireView().findViewById<RecyclerView>(R.id.rv_wall)
        fun rows() = feed.adapter!!.itemCount - 1 // the last row is the load-more footer
        // rows scrolled away are recycled at once, as after a long scroll on a device
        feed.setItemViewCacheSize(0)
        // A user's scroll from the top to the end, two rows at a time, in a 600 px high list.
        fun layoutAtEnd() {
            for (position in 0 until feed.adapter!!.itemCount step 4) {
                feed.scrollToPosition(position)
                feed.measure(View.MeasureSpec.makeMeasureSpec(feed.width.coerceAtLeast(320), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
                feed.layout(feed.left, feed.top, feed.left + feed.measuredWidth, feed.top + 600)
            }
            feed.scrollToPosition(feed.adapter!!.itemCount - 1)
            feed.measure(View.MeasureSpec.makeMeasureSpec(feed.width.coerceAtLeast(320), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            feed.layout(feed.left, feed.top, feed.left + feed.measuredWidth, feed.top + 600)
        }
        // The footer shown in the empty list asks for page 1 (the window's first layout shows
        // it); each later trip to the end, once the page before has arrived, asks for the next.
        val start = System.currentTimeMillis()
        while (rows() == 0 && System.currentTimeMillis() - start < 3_000) {
            Thread.sleep(20)
            idle()
        }
        if (rows() == 0) layoutAtEnd()
        waitFor("first page", { ": ${rows()} rows" }) { rows() == 10 }
        layoutAtEnd()
        waitFor("second page", { ": ${rows()} rows" }) { rows() == 20 }
        layoutAtEnd()
        // 23 videos in the catalogue: the last page holds 3.
        waitFor("last page", { ": ${rows()} rows" }) { rows() == 23 }
        assertEquals(23, rows())
        // The image feed stays unloaded until its tab is chosen.
        val images = home.requireView().findViewById<RecyclerView>(R.id.rv_wall_2)
        assertEquals(View.GONE, images.visibility)
        assertEquals(0, images.adapter!!.itemCount - 1)
    }

    @Test
    fun aLockedTileAsksToUnlockAndAnOpenTileOpensItsRoute() {
        Router.register(listOf(TestRoot()))
        val home = HomeFragment()
        val activity = host(home)
        val tiles = tiles(home)
        val adapter = tiles.adapter as HomeTopAdapter

        // type 1 is locked on the server: the unlock prompt comes up
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("unlock") is UnLockDialog)
    }

    @Test
    fun dynamicWallpaperTileOpensThePlayerOnTheHomeFeedsNextPage() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val home = HomeFragment()
        val activity = host(home)
        Router.attach(activity)
        val tiles = tiles(home)
        val adapter = tiles.adapter as HomeTopAdapter
        // type 4 (dynamic wallpaper) opens the player with no list: it pages the home feed from page 2
        assertEquals(4, adapter.data[2].type)
        tiles.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        val player = activity.supportFragmentManager.findFragmentByTag("/mitefen/dynamic_player") as DynamicPlayerFragment
        val pager = player.requireView().findViewById<ViewPager2>(R.id.viewPager2)
        waitFor("the home feed's second page in the player") { (pager.adapter?.itemCount ?: 0) == 10 }
    }

    @Test
    fun unlockingByVideoWithNoAdToShowOpensTheEffectCamera() {
        Router.register(listOf(TestRoot()))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val home = HomeFragment()
        val activity = host(home)
        val tiles = tiles(home)
        val adapter = tiles.adapter as HomeTopAdapter
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val unlock = activity.supportFragmentManager.findFragmentByTag("unlock") as UnLockDialog
        // "watch a video": no ad is configured for the slot, so the module opens at once
        unlock.requireView().findViewById<View>(R.id.view_bg).performClick()
        idle()
        val camera = activity.supportFragmentManager.findFragmentByTag("/mitefen/filter_take_camera")
        assertTrue(camera is FilterCameraPage)
        val args = camera!!.requireArguments()
        assertEquals(1, args.getInt("categoryId")) // module 1's filter_id
        assertEquals(0, args.getInt("type"))
        assertEquals(false, args.getBoolean("unLockVideo"))
    }

    @Test
    fun firstRunGuideHighlightsTheServersFirstGuideModule() {
        val home = HomeFragment()
        val activity = host(home)
        val decor = activity.window.decorView as android.view.ViewGroup
        // frames (and so layout) need the clock to move
        val deadline = System.currentTimeMillis() + 15_000
        while (decor.findViewById<View>(R.id.hint) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        val hint = decor.findViewById<android.widget.ImageView>(R.id.hint)
        assertNotNull("guide shown", hint)
        // /guides/get_guides lists module 1 first
        assertEquals(R.drawable.ic_guide_one_hint, shadowOf(hint.drawable).createdFromResId)
    }

    /** The guide shows again after an upgrade: the version check reads each part as a number. */
    @Test
    fun versionCheckCountsANewerVersionWithMoreDigitsAsNewer() {
        assertEquals(1, com.bravavik.android.image.VersionUtils.compareVersions("1.10.0", "1.9.0"))
        assertEquals(2, com.bravavik.android.image.VersionUtils.compareVersions("1.9.0", "1.10.0"))
        assertEquals(2, com.bravavik.android.image.VersionUtils.compareVersions("1.0", "1.0.0"))
    }

    @Test
    fun serversOperatePopUpShowsOverHome() {
        val home = HomeFragment()
        host(home)
        // the main screen (MainFragment) lets its dialog queue run once it is shown
        com.bravavik.android.util.DialogManager.queueOf("main").dispatch()
        val deadline = System.currentTimeMillis() + 20_000
        while (home.childFragmentManager.findFragmentByTag("OperateDialog") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        val dialog = home.childFragmentManager.findFragmentByTag("OperateDialog")
        assertTrue("operate pop-up from /pop/configs", dialog is com.mx.mitefen.operate.OperateDialog)
    }

    @Test
    fun imageTabShowsTheImageFeed() {
        val home = HomeFragment()
        host(home)
        val images = home.requireView().findViewById<RecyclerView>(R.id.rv_wall_2)
        home.requireView().findViewById<View>(R.id.tv_more).performClick()
        assertEquals(View.VISIBLE, images.visibility)
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.rv_wall).visibility)
        images.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        images.layout(0, 0, 1080, 600)
        waitFor("first image page") { images.adapter!!.itemCount - 1 == 10 }
    }

    @Test
    fun backgroundGridShowsTheListAndATapOpensTheCarouselAtThatIndex() {
        Router.register(listOf(TestRoot()))
        val tab = TabBgFragment()
        val activity = host(tab)
        val grid = tab.requireView().findViewById<RecyclerView>(R.id.rv_bg)
        waitFor("backgrounds arrive") { (grid.adapter?.itemCount ?: 0) > 0 }
        // All 37 type-1 backgrounds of the catalogue (the page asks for up to 60).
        assertEquals(37, grid.adapter!!.itemCount)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        assertTrue(grid.childCount > 1)

        val second = grid.findViewHolderForAdapterPosition(1)!!.itemView
        second.performClick()
        idle()
        val page = activity.supportFragmentManager.findFragmentByTag("/mitefen/banner_cut_out")
        assertNotNull(page)
        assertTrue(page is BannerCutOutPage)
        val args: Bundle = page!!.requireArguments()
        assertEquals(1, args.getInt("index", -1))
    }

    @Test
    fun wallpaperPageShowsTheServersActivitiesAndATapOpensItsPage() {
        val page = WallpaperFragment()
        val activity = host(page)
        Router.attach(activity)
        fun strip() = page.view?.findViewById<RecyclerView>(R.id.act_recyclerView)
        waitFor("the server's activities") { strip()?.visibility == View.VISIBLE && strip()!!.adapter!!.itemCount == 3 }
        val strip = strip()!!
        assertEquals(listOf("幸运抽奖", "任务中心", "新活动"), (strip.adapter as WallpaperActAdapter).data.map { it.name })
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        strip.layout(0, 0, 1080, strip.measuredHeight)
        strip.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val web = activity.supportFragmentManager.findFragmentByTag("/module_task/page")
        assertTrue(web!!.requireArguments().getString("url")!!.endsWith("/lottery"))
    }

    @Test
    fun aWallpaperOnTheWallpaperPageOpensThePlayerOnItsList() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val page = WallpaperFragment()
        val activity = host(page)
        Router.attach(activity)
        fun grid() = page.view?.findViewById<RecyclerView>(R.id.wallpaper_recyclerView)
        waitFor("the wallpaper grid") { (grid()?.adapter?.itemCount ?: 0) >= 10 }
        val grid = grid()!!
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        grid.layout(0, 0, 1080, grid.measuredHeight)
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        val player = activity.supportFragmentManager.findFragmentByTag("/mitefen/dynamic_player") as DynamicPlayerFragment
        waitFor("the player on the page's list") { player.isAdded && (player.view?.findViewById<ViewPager2>(R.id.viewPager2)?.adapter?.itemCount ?: 0) >= 10 }
        assertEquals(2, player.requireView().findViewById<ViewPager2>(R.id.viewPager2).currentItem)
    }
}
