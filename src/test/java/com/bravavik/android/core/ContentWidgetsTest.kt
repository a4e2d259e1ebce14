/*
 * Checks the content factory's video card, single video card, news tabs and grid widgets against
 * the test server, which each test starts before pointing AdContext at its own application.
 * Widgets that answer through a callback go through load(), which waits for the element, and then
 * show(), which attaches the element's view to a bare activity. Fragment widgets are hosted by
 * PageHost.show instead. Robolectric records started activities rather than launching them, so
 * taps are checked through the intents the application's shadow recorded.
 */
package com.bravavik.android.core

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bytedance.sdk.dp.DPWidgetGridParams
import com.bytedance.sdk.dp.DPWidgetNewsParams
import com.bytedance.sdk.dp.DPWidgetVideoCardParams
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams
import com.bytedance.sdk.dp.IDPElement
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.bytedance.sdk.dp.R
import com.bytedance.sdk.dp.act.DPDrawPlayActivity
import com.bytedance.sdk.dp.core.bunews.tab.NewsPagerSlidingTab
import com.mx.drarono.TestServer
import com.mx.mitefen.photo.PageHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.mx.drarono.TestServer.settle

/** The content factory's other widgets on the content server stand-in's feed. */
@RunWith(RobolectricTestRunner::class)
class ContentWidgetsTest {

    @Before
    fun server() {
        TestServer.start()
        // the content parts' context: this test's application (an earlier test's stays in the static)
        AdContext.init(RuntimeEnvironment.getApplication())
    }

    /**
     * Starts a callback-style widget and returns its element. onSuccess keeps the element, and an
     * onError reply becomes an AssertionError carrying the code and message. settle(3) gives the
     * server's reply time to arrive; if onSuccess never ran, element!! throws a
     * NullPointerException.
     */
    private fun load(start: (IDPWidgetFactory.Callback) -> Unit): IDPElement {
        var element: IDPElement? = null
        start(object : IDPWidgetFactory.Callback {
            override fun onError(code: Int, msg: String?) {
                throw AssertionError("$code $msg")
            }

            override fun onSuccess(e: IDPElement?) {
                element = e
            }
        })
        settle(3)
        return element!!
    }

    /**
     * Makes the widget view the content of a freshly set-up Activity so it is measured and laid
     * out. A RecyclerView has child views only after that layout, and videoCardListsTheFeedsVideos
     * reads its children.
     */
    private fun show(view: View): View {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(view)
        settle(1)
        return view
    }

    @Test
    fun videoCardListsTheFeedsVideos() {
        val element = load { DPWidgetFactory.instance.loadVideoCard(DPWidgetVideoCardParams.obtain(), it) }
        val list = show(element.view) as RecyclerView
        // mapNotNull drops children without a title view, so only video rows count. The first
        // item's 25-character title keeps its first 24 characters, "Morning fog over the lak",
        // followed by "...".
        val titles = (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.ttdp_video_card_item_tv)?.text?.toString()
        }
        // the card shows a title in at most 24 characters
        assertEquals("Morning fog over the lak...", titles.first())
    }

    @Test
    fun singleCardShowsAVideoAndOpensThePlayer() {
        val element = load { DPWidgetFactory.instance.loadVideoSingleCard(DPWidgetVideoSingleCardParams.obtain(), it) }
        assertEquals("Morning fog over the lake", element.title)
        val card = show(element.view)
        assertEquals(element.title, card.findViewById<TextView>(R.id.ttdp_video_single_card_tv).text.toString())
        // The whole card takes the click; the player start is read back from the application
        // shadow's recorded intents.
        card.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DPDrawPlayActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun newsTabsShowTheChannels() {
        val widget = DPWidgetFactory.instance.createNewsTabs(DPWidgetNewsParams.obtain())
        val host = PageHost.show(widget.fragment)
        settle(1)
        val tabs = host.requireView().findViewById<NewsPagerSlidingTab>(R.id.ttdp_news_tab_channel)
        // The channel strip's first child is the first channel's label, and the content pager
        // holds exactly one page.
        assertEquals("推荐", (tabs.getChildAt(0) as TextView).text.toString())
        val pager = host.requireView().findViewById<ViewPager>(R.id.ttdp_news_vp_content)
        assertNotNull(pager.adapter)
        assertEquals(1, pager.adapter!!.count)
    }

    @Test
    fun gridShowsTheFeedInTwoColumnsAndATapOpensThePlayer() {
        val widget = DPWidgetFactory.instance.createGrid(DPWidgetGridParams.obtain())
        val host = PageHost.show(widget.fragment)
        settle(3)
        val grid = host.requireView() as RecyclerView
        // Two spans, so each grid row holds two feed items; the first child is the feed's first
        // video, with its title and author.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        val first = grid.getChildAt(0)
        assertEquals("Morning fog over the lake", first.findViewById<TextView>(R.id.ttdp_grid_item_desc).text.toString())
        assertEquals("Lena Park", first.findViewById<TextView>(R.id.ttdp_grid_item_author).text.toString())
        first.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DPDrawPlayActivity::class.java.name, started.component!!.className)
    }
}
