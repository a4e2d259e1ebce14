/*
 * Drives the small-video feed end to end under Robolectric, and separately checks the draw
 * widget's close button. The first test launches the main activity and delivers a push intent
 * naming the small-video route. It then takes one cell through paging, liking, comments, reporting
 * and back navigation. After each step it reads the server's counters and the report SDK's
 * recorded events. The second test hosts a DPDrawFragment directly through PageHost with a
 * listener, so its close button is visible and a click can reach both the listener and the host
 * activity.
 */
package com.mx.mitefen.component

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import com.android.sdk.report.BaseReportSDK
import com.bravavik.android.router.Router
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.R
import com.bytedance.sdk.dp.core.view.VerticalViewPager
import com.mx.drarono.MainActivity
import com.mx.drarono.TestServer
import com.mx.drarono.component.MainFragment
import com.bravavik.android.draw.DPDrawFragment
import com.bravavik.android.draw.DrawVideoHolder
import com.bravavik.android.model.NewsItem
import com.mx.mitefen.photo.PageHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.mx.drarono.TestServer.settle
import com.mx.drarono.TestServer.settleUntil

/**
 * The small-video page (/mitefen/small_video) as a push opens it from the main screen: the tree's
 * draw feed (DPDrawFragment) with the content server stand-in's videos.
 */
@RunWith(RobolectricTestRunner::class)
class SmallVideoScreenTest {

    /**
     * Runs before each test, so every launch below talks to a freshly started server with its
     * services bound.
     */
    @Before
    fun server() {
        TestServer.start()
        TestServer.bindServices()
    }

    /**
     * Ends the launched apps after each test, pairing with server().
     */
    @After
    fun end() = TestServer.endApps()

    @Test
    fun pushOpensTheFeedWhichPagesLikesAndLeavesOnBack() {
        // The controller is kept for delivering the push intent; its activity is kept as main for
        // building that intent and pressing back.
        val controller = TestServer.launch()
        val main = controller.get()
        settleUntil { Router.currentFragment() is MainFragment }
        // The assertion after the wait confirms the main screen is current before the push is
        // sent.
        assertTrue(Router.currentFragment() is MainFragment)
        // Clearing the recorded events here means the action checks below only see what the push
        // and the feed produce.
        BaseReportSDK.events.clear()
        // The new intent with the push extra reaches the running activity, which routes to the
        // small-video page; settle(3) lets that navigation and the first feed load finish.
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("push", "/mitefen/small_video"))
        settle(3)

        // The cast fails the test if the push did not open the small-video page.
        val page = Router.currentFragment() as SmallVideoFragment
        val pager = page.requireView().findViewById<VerticalViewPager>(R.id.ttdp_draw_pager)!!
        val adapter = pager.adapter as com.bytedance.sdk.dp.proguard.s.e
        // The item count right after opening is the baseline for the paging arithmetic below.
        val opened = adapter.count
        assertTrue(opened > 0)
        assertEquals("Morning fog over the lake", (adapter.p(0) as NewsItem).title)
        // SmallVideoFragment hides the close button
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.ttdp_draw_close)!!.visibility)
        // A lambda rather than a list, so each later call re-reads the events recorded so far,
        // keeping the first param of each small-video user_action event.
        val actions = { BaseReportSDK.events.filter { it.en == "user_action" && it.subEn == "small_video" }.map { it.params.first() } }
        // Opening the feed must have logged the request, its success and a playback.
        assertTrue(actions().containsAll(listOf("api_apply", "api_apply_success", "video_play")))

        // paging: the second-last video asks the server for the next page
        pager.currentItem = opened - 2 + (if (opened < 2) 1 else 0)
        settle(2)
        // The next page is expected to add exactly three items.
        assertEquals(opened + 3, adapter.count)
        // Index opened is the first item of the new page, for example 10 when 10 were opened.
        pager.currentItem = opened
        settle(1)
        val feed = adapter.p(opened) as NewsItem
        // The cell is matched by identity against the holder each child carries in its tag, since
        // a child's index in the pager is not its adapter position.
        val cell = (0 until pager.childCount).map { pager.getChildAt(it)!! }
            .first { (it.tag as? DrawVideoHolder)?.feed === feed }
        assertEquals(feed.title, cell.findViewById<TextView>(R.id.ttdp_draw_item_title)!!.text.toString())

        // a like reaches the server and its count comes back
        val before = TestServer.server.content.diggs[feed.groupId]!!
        cell.findViewById<View>(R.id.ttdp_draw_item_like_button)!!.performClick()
        settle(2)
        // Both the server count and the cell's label must rise by one, so the like went out and
        // its answer came back.
        assertEquals(before + 1, TestServer.server.content.diggs[feed.groupId])
        assertEquals((before + 1).toString(), cell.findViewById<TextView>(R.id.ttdp_draw_item_like)!!.text.toString())
        assertTrue(actions().contains("click_like"))

        // comments open over the video; back closes them and stays on the page
        cell.findViewById<View>(R.id.ttdp_draw_item_comment_icon)!!.performClick()
        settle(1)
        val comments = page.requireView().findViewById<FrameLayout>(R.id.ttdp_draw_comment_frame)!!
        // One child in the comment frame means the comment panel is attached over the video.
        assertEquals(1, comments.childCount)
        // Back is expected to be taken by the panel: the frame empties and the page stays current.
        main.onBackPressed()
        settle(1)
        assertEquals(0, comments.childCount)
        assertTrue(Router.currentFragment() is SmallVideoFragment)

        // share opens the more sheet; a report with a reason reaches the server
        cell.findViewById<View>(R.id.ttdp_draw_item_share_icon)!!.performClick()
        // The share click shows a dialog; the latest one is the more sheet, whose report item
        // opens the report panel in the page's report frame.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ttdp_more_report).performClick()
        settle(1)
        val report = page.requireView().findViewById<FrameLayout>(R.id.ttdp_draw_report_frame)!!
        // Child 2 of the reason group is the third reason, and the report is expected with
        // report_type 3 and that reason's text as desc.
        report.findViewById<RadioGroup>(R.id.ttdp_draw_report_reasons)!!.getChildAt(2).performClick()
        report.findViewById<View>(R.id.ttdp_draw_report_submit)!!.performClick()
        settle(2)
        // The last recorded report must carry exactly these three fields, with group_id sent as a
        // string.
        assertEquals(mapOf("group_id" to feed.groupId.toString(), "report_type" to "3", "desc" to "False information"),
            TestServer.server.content.reports.last())
        assertTrue(actions().contains("report_result"))
        // An empty report frame shows the panel closed after submitting.
        assertEquals(0, report.childCount)

        // back leaves the page for the main screen
        main.onBackPressed()
        settle(1)
        assertTrue(Router.currentFragment() is MainFragment)
    }

    @Test
    fun closeButtonTellsTheListenerAndFinishesTheHost() {
        // Set by the listener's callback and read after the click.
        var closed = false
        val params = DPWidgetDrawParams.obtain().listener(object : IDPDrawListener() {
            override fun onDPClose() {
                closed = true
            }
        })
        // The widget is hosted straight through PageHost rather than through SmallVideoFragment,
        // so the close button stays visible.
        val widget = DPDrawFragment().apply { setDrawParams(params) }
        val host = PageHost.show(widget.fragment)
        settle(2)
        val close = host.requireView().findViewById<View>(R.id.ttdp_draw_close)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        // The click must both call onDPClose and finish the hosting activity.
        assertTrue(closed)
        assertTrue(host.requireActivity().isFinishing)
    }
}
