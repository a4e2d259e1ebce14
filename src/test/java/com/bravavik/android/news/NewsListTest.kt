/*
 * Drives a single news channel's list and the article detail page it opens, against the test
 * server started before each test. openList builds the channel widget and returns the RecyclerView
 * that is its fragment's root. row() builds rows straight from the adapter. openArticle taps the
 * first row and starts the recorded detail intent by hand. The bridge tests call the page's
 * JsBridge objects directly, as the page script would, and read results from the WebView shadow's
 * last evaluated script and from AppLog-tagged log lines.
 */
package com.bravavik.android.news

import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bravavik.android.core.AdContext
import com.bravavik.android.core.DPWidgetFactory
import com.bravavik.android.jsbridge.JsBridge
import com.bytedance.sdk.dp.DPWidgetNewsParams
import com.bytedance.sdk.dp.R
import com.bytedance.sdk.dp.act.DPNewsDetailActivity
import com.mx.drarono.TestServer
import com.mx.mitefen.photo.PageHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import com.mx.drarono.TestServer.settle

/** A news channel's list (createNewsOneTab) on the content server stand-in's feed, and the article page it opens. */
@RunWith(RobolectricTestRunner::class)
class NewsListTest {

    @Before
    fun server() {
        TestServer.start()
        AdContext.init(RuntimeEnvironment.getApplication())
    }

    private fun openList(): RecyclerView {
        val widget = DPWidgetFactory.instance.createNewsOneTab(DPWidgetNewsParams.obtain())
        val host = PageHost.show(widget.fragment)
        // Lets the feed's first page arrive before the list is returned.
        settle(3)
        return host.requireView() as RecyclerView
    }

    /** Taps the list's first article and opens the detail page it starts. */
    private fun openArticle(): FragmentActivity {
        openList().getChildAt(0).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DPNewsDetailActivity::class.java.name, started.component!!.className)
        // The tap only records an intent. Building the activity from that same intent and running
        // setup() creates the page, and settle(2) lets its related list and web content load.
        val page = Robolectric.buildActivity(DPNewsDetailActivity::class.java, started).setup().get()
        settle(2)
        return page
    }

    /** The row the list's adapter makes for its item at [position]. */
    private fun row(list: RecyclerView, position: Int): android.view.View {
        // Creating and binding a holder by hand gives a row for any position the adapter holds,
        // whether or not the list laid it out, so rows off screen can still be checked.
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun listShowsTheChannelsArticlesEachInItsItemType() {
        val list = openList()
        val first = row(list, 0)
        assertEquals("Solar roads tested on a city street", first.findViewById<TextView>(R.id.ttdp_news_title).text.toString())
        assertEquals("Tech Today", first.findViewById<TextView>(R.id.ttdp_news_source).text.toString())
        // no picture, one big, three, one small: the page's four items in their own layouts
        assertEquals(null, first.findViewById(R.id.ttdp_news_big_image))
        assertNotNull(row(list, 1).findViewById(R.id.ttdp_news_big_image))
        assertNotNull(row(list, 2).findViewById(R.id.ttdp_news_three_image3))
        assertNotNull(row(list, 3).findViewById(R.id.ttdp_news_small_image))
        // Scrolling far past the end moves the first article off screen and reaches the list's
        // end, which loads the next page; settle(2) waits for both.
        list.scrollBy(0, 10000)
        settle(2)
        // the first article left the screen: its show is reported
        val show = ShadowLog.getLogsForTag("AppLog").map { it.msg }.first { it.startsWith("client_show ") }
        // first throws if no client_show line was logged. Group 9001 and category __all__ tie the
        // report to the default channel's first article.
        assertTrue(show, show.contains("\"group_id\":9001") && show.contains("\"category_name\":\"__all__\""))
        // the next page: the videos come in the video item types
        val video = row(list, 4)
        assertEquals("Harbour seals return to the bay", video.findViewById<TextView>(R.id.ttdp_news_title).text.toString())
        assertEquals("1:15", video.findViewById<TextView>(R.id.ttdp_news_tv_video_duration).text.toString())
    }

    @Test
    fun anArticleOpensItsPageWithItsRelatedList() {
        val page = openArticle()
        assertEquals("Solar roads tested on a city street", page.findViewById<TextView>(R.id.ttdp_detail_text_title).text.toString())
        assertEquals(TestServer.server.baseUrl() + "/news/9001", shadowOf(page.findViewById<WebView>(R.id.ttdp_detail_text_web_news)).lastLoadedUrl)
        val related = page.findViewById<RecyclerView>(R.id.ttdp_detail_text_related_view)
        // the other articles of its channel
        assertEquals(2, related.adapter!!.itemCount)
    }

    @Test
    fun theArticleBridgeAnswersTheFoldHeightAndTracksThePagesEvents() {
        val web = openArticle().findViewById<WebView>(R.id.ttdp_detail_text_web_news)
        // The shadow returns the object the page registered under JsBridge.NAME; calling it does
        // what the page's script would.
        val bridge = shadowOf(web).getJavascriptInterface(JsBridge.NAME) as JsBridge
        bridge.call("""{"func":"getArticleFoldHeight","callbackId":"c1"}""")
        settle(1)
        val answer = shadowOf(web).lastEvaluatedJavascript
        // The bridge answers by evaluating script that echoes callbackId c1, which ties the answer
        // to this call.
        assertTrue(answer, answer.contains("\"callbackId\":\"c1\"") && answer.contains("\"height\":"))
        bridge.call("""{"func":"trackEvent","params":{"event":"click_detail","params":{"position":"detail"}}}""")
        settle(1)
        val event = ShadowLog.getLogsForTag("AppLog").last().msg
        // The event is logged under its own name, with the article's group_id added to the params
        // the page sent.
        assertTrue(event, event.startsWith("click_detail ") && event.contains("\"group_id\":9001") && event.contains("\"position\":\"detail\""))
    }

    @Test
    fun theCommentBridgeOpensACommentsRepliesAndBackClosesThem() {
        val page = openArticle()
        val web = page.findViewById<WebView>(R.id.ttdp_detail_text_web_comment)
        // The comment page is loaded with the article id in its path and the channel __all__ as
        // utm_source.
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/a9001/comment/?utm_campaign=open&utm_medium=webview&utm_source=__all__"))
        val bridge = shadowOf(web).getJavascriptInterface(JsBridge.NAME) as JsBridge
        bridge.call("""{"func":"jumpToPage","params":{"pageName":"replyDetail","url":"http://host/a9001/comment/?reply=0","pageMeta":{"replyCount":2}}}""")
        settle(1)
        assertEquals("2 replies", page.findViewById<TextView>(R.id.ttdp_draw_comment_title).text.toString())
        // The open replies panel takes the back press: it removes itself, so its title view is
        // gone, and the page stays open.
        page.onBackPressed()
        settle(1)
        assertEquals(null, page.findViewById(R.id.ttdp_draw_comment_title))
        assertTrue(!page.isFinishing)
    }
}
