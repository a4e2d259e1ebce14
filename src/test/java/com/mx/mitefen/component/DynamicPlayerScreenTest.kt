package com.mx.mitefen.component

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bravavik.android.router.Router
import com.mx.drarono.TestServer
import com.mx.mitefen.R
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseActivity
import data.PaperListData
import com.mx.mitefen.service.VideoWallpaper
import configs.kuePreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import android.os.Environment
import android.widget.FrameLayout
import android.widget.ProgressBar
import component.SettingSucFailDialog
import java.io.File

/**
 * The wallpaper player (/mitefen/dynamic_player), hosted directly or opened through the Router with
 * the route params a wallpaper grid gives, against the server stand-in:
 * the pages show the list it was opened on, opening near the list's end loads the next page
 * (/wall/paperList), the collect button collects the shown wallpaper (/setCollectV2), and the set
 * button downloads it (VideoWallpaperDownloadCallback, ImageWallPaperCallback) before setting it.
 */
@RunWith(RobolectricTestRunner::class)
class DynamicPlayerScreenTest {

    @Before
    fun server() {
        TestServer.start()
        // every video plays as a one-second clip under Robolectric's media player
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, done: () -> Boolean) {
        TestServer.idleUntil(15, done)
        assertTrue(what, done())
    }

    /** The server's first page of wallpapers of [type], as the grid that opens the player has it. */
    private fun firstPage(type: Int): ArrayList<PaperListData> {
        val model = WallpaperViewModel()
        model.loadWallpaperList(1, type, -1)
        waitFor("first page") { model.wallpaperList.value != null }
        return ArrayList(model.wallpaperList.value!!)
    }

    private fun show(list: ArrayList<PaperListData>, position: Int): DynamicPlayerFragment {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        Router.attach(activity)
        val page = DynamicPlayerFragment()
        page.arguments = Bundle().apply {
            putSerializable("data", list)
            putInt("position", position)
            putInt("type", 1)
            putInt("page", 1)
            putInt("categoryId", -1)
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page, "page").commitNow()
        idle()
        return page
    }

    @Test
    fun pagesShowTheListAndTheNextPageIsLoadedNearItsEnd() {
        val list = firstPage(1)
        val size = list.size
        assertTrue("an even first page", size >= 6 && size % 2 == 0)
        val page = show(list, size - 2)
        val pager = page.requireView().findViewById<ViewPager2>(R.id.viewPager2)
        waitFor("next page appended") { list.size > size }
        assertEquals(list.size, pager.adapter!!.itemCount)
        assertEquals(size - 2, pager.currentItem)
    }

    @Test
    fun collectButtonCollectsTheShownWallpaper() {
        val list = firstPage(1)
        val page = show(list, 0)
        val pager = page.requireView().findViewById<ViewPager2>(R.id.viewPager2)
        val recycler = pager.getChildAt(0) as RecyclerView
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        val holder = recycler.findViewHolderForAdapterPosition(0)!!
        assertEquals(0, list[0].is_collect)
        holder.itemView.findViewById<View>(R.id.collect_wallpaper_fl).performClick()
        waitFor("collected") { list[0].is_collect == 1 }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        // a second tap drops it again (the server's collection is as the other tests expect it)
        Thread.sleep(600) // taps closer than 500 ms are dropped
        holder.itemView.findViewById<View>(R.id.collect_wallpaper_fl).performClick()
        waitFor("dropped") { list[0].is_collect == 0 }
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
    }

    /** The first page's first holder, laid out as on a phone. */
    private fun firstHolder(page: DynamicPlayerFragment): View {
        val pager = page.requireView().findViewById<ViewPager2>(R.id.viewPager2)
        val recycler = pager.getChildAt(0) as RecyclerView
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        return recycler.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun setButtonDownloadsTheWallpaperWithProgressThenSetsIt() {
        // a video wallpaper (type 1, saved as <id>.mp4), then a picture (type 2, <id>.png)
        for ((type, ending) in listOf(1 to "mp4", 2 to "png")) {
            val list = firstPage(type)
            // opened as the home tab's wallpaper grid opens it
            val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
            Router.attach(activity)
            Router.navigate("/mitefen/dynamic_player", mapOf("position" to 0, "isHomeEnter" to true, "data" to list, "type" to type))
            idle()
            val page = Router.currentFragment() as DynamicPlayerFragment
            val file = File(page.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "${list[0].id}.$ending")
            file.delete()
            firstHolder(page).findViewById<View>(R.id.desktop_wallpaper_fl).performClick()
            if (type == 1) {
                // a video is set through the live wallpaper picker, with the app's video wallpaper offered
                waitFor("the live wallpaper picker") { shadowOf(activity).peekNextStartedActivity() != null }
                val picker = shadowOf(activity).nextStartedActivity
                assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.action)
                assertEquals(ComponentName(activity, VideoWallpaper::class.java), picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
                assertEquals(file.path, kuePreferences(activity).getString("video_desktop_path", ""))
                assertFalse(page.childFragmentManager.fragments.any { it is SettingSucFailDialog })
                shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent())
            }
            waitFor("$ending downloaded and set") {
                page.childFragmentManager.fragments.any { it is SettingSucFailDialog }
            }
            assertEquals(0, page.childFragmentManager.fragments.filterIsInstance<SettingSucFailDialog>().single().type)
            assertTrue(file.length() > 0)
            assertEquals(100, page.requireView().findViewById<ProgressBar>(R.id.progress).progress)
            assertEquals(View.GONE, page.requireView().findViewById<FrameLayout>(R.id.progress_view).visibility)
            assertTrue(!page.canSetWallpaper)
        }
    }
}
