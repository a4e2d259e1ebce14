/*
 * Opens the video detail page the way a user reaches it, from the first video on a news channel's
 * second page. It then checks playback, the end-of-video ad slot, the refetch after a player
 * error, and the order in which back closes things. The shared params carry a news listener that
 * records each played group_id and an ad listener that records the ad_id of each failed request.
 * JUnit makes a fresh instance per test, so each test sees only its own events. Each test sets
 * ShadowMediaPlayer's media info before openVideo, so the player that the page starts gets that
 * clip.
 */
package com.bravavik.android.newsdetail

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bravavik.android.core.AdContext
import com.bravavik.android.core.DPWidgetFactory
import com.bravavik.android.jsbridge.JsBridge
import com.bravavik.android.model.NewsItem
import com.bytedance.sdk.dp.DPWidgetNewsParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPNewsListener
import com.bytedance.sdk.dp.R
import com.bytedance.sdk.dp.act.DPNewsDetailActivity
import com.bytedance.sdk.dp.core.vod.DPPlayerView
import com.mx.drarono.TestServer
import com.mx.mitefen.photo.PageHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import com.mx.drarono.TestServer.settle

/** The video detail page, opened from a news list's video item on the content server stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoDetailPageTest {
    private val played = mutableListOf<Any?>()
    private val adFails = mutableListOf<Any?>()
    /**
     * Set inside openVideo; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var item: NewsItem
    private val params = DPWidgetNewsParams.obtain().apply {
        mVideoFirstAdCodeId = "video_first"
        mListener = object : IDPNewsListener() {
            override fun onDPVideoPlay(map: Map<String, Any>?) {
                // map!! fails the test if a play is reported without a map.
                played.add(map!!["group_id"])
            }
        }
        mAdListener = object : IDPAdListener() {
            override fun onDPAdRequestFail(code: Int, msg: String?, map: Map<String, Any>?) {
                adFails.add(map?.get("ad_id"))
            }
        }
    }

    @Before
    fun server() {
        TestServer.start()
        AdContext.init(RuntimeEnvironment.getApplication())
    }

    /** Taps the channel's first video (on its second page) and opens the detail page it starts. */
    private fun openVideo(): FragmentActivity {
        val list = PageHost.show(DPWidgetFactory.instance.createNewsOneTab(params).fragment).requireView() as RecyclerView
        settle(3)
        // Scrolling far down loads the second page. scrollToPosition(4) then lays out item 4 so
        // that findViewHolderForAdapterPosition, which gives null for positions not laid out,
        // finds its holder.
        list.scrollBy(0, 10000)
        settle(2)
        list.scrollToPosition(4)
        settle(1)
        // The adapter's item at position 4 is kept so errorMinus9999RefetchesTheVideoModel can
        // read its media source after the refetch.
        item = (list.adapter as com.bytedance.sdk.dp.proguard.af.a_2).b()[4] as NewsItem
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(DPNewsDetailActivity::class.java, started).setup().get()
        settle(1)
        return page
    }

    @Test
    fun theVideoPlaysFromTheServerAndItsEndShowsReplayWithoutAnAd() {
        // 3000 ms of media with no preparation delay, so the clip ends, and the end-of-video ad
        // slot is reached, within the settles below.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_000, 0) }
        val page = openVideo()
        val player = page.findViewById<DPPlayerView>(R.id.ttdp_detail_video_player)
        assertEquals("Harbour seals return to the bay", page.findViewById<TextView>(R.id.ttdp_detail_video_title).text.toString())
        assertTrue(player.h())
        // Exactly one play was reported, with group_id 9005 as a Long.
        assertEquals(listOf<Any?>(9005L), played)

        settle(3)
        // the end-of-video ad slot asked Pangle and got no fill: the page shows the replay button
        assertTrue(adFails.contains("video_first"))
        assertEquals(View.GONE, page.findViewById<View>(R.id.ttdp_detail_video_ad1).visibility)
        val replay = page.findViewById<View>(R.id.ttdp_video_layer_replay)
        assertTrue(replay.isShown)
        replay.performClick()
        settle(1)
        // The replay restarts the same player and hides the replay layer again.
        assertTrue(player.h())
        assertFalse(replay.isShown)
    }

    @Test
    fun errorMinus9999RefetchesTheVideoModel() {
        ShadowMediaPlayer.setMediaInfoProvider {
            // Schedules an error with what -9999 and extra 0 at 500 ms into the 3000 ms clip, so
            // it fires during the first play.
            ShadowMediaPlayer.MediaInfo(3_000, 0).apply { scheduleErrorAtOffset(500, -9999, 0) }
        }
        openVideo()
        settle(2)
        // the server's model of the video became the item's media source, and the video started again
        assertEquals("v9005", item.mediaSource.id)
        assertEquals(TestServer.server.baseUrl() + "/files/news/seals.mp4",
            item.mediaSource.json.getJSONArray("video_list").getJSONObject(0).getString("main_url"))
    }

    @Test
    fun backClosesTheCommentsRepliesThenFullScreenThenThePage() {
        // 30000 ms instead of 3000, so the clip's end comes much later than in the replay test
        // while back is pressed through the page's layers.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        val page = openVideo()
        // the related list: the other items of the video's channel
        assertEquals(2, page.findViewById<RecyclerView>(R.id.ttdp_detail_video_related_view).adapter!!.itemCount)
        val web = page.findViewById<WebView>(R.id.ttdp_detail_video_web_comment)
        val bridge = shadowOf(web).getJavascriptInterface(JsBridge.NAME) as JsBridge
        val replies = TestServer.server.baseUrl() + "/a9005/comment/?reply=0"
        // The reply URL points at the server's comment path for group 9005; the bridge opens it in
        // a WebView added to the video container.
        bridge.call("""{"func":"jumpToPage","params":{"pageName":"replyDetail","url":"$replies","pageMeta":{"replyCount":2}}}""")
        settle(1)
        val container = page.findViewById<ViewGroup>(R.id.ttdp_detail_video_container)
        assertEquals(replies, shadowOf(container.findViewById<WebView>(R.id.ttdp_draw_comment_web)).lastLoadedUrl)
        page.onBackPressed()
        settle(1)
        // The first back removes the reply view from the container and leaves the page open.
        assertEquals(0, container.childCount)
        assertFalse(page.isFinishing)

        // full screen hides the page's close button; back leaves full screen, then leaves the page
        page.findViewById<View>(R.id.ttdp_video_layer_full).performClick()
        assertEquals(View.GONE, page.findViewById<View>(R.id.ttdp_detail_video_close).visibility)
        page.onBackPressed()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ttdp_detail_video_close).visibility)
        assertFalse(page.isFinishing)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
