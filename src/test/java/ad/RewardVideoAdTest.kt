package ad

import ad.browser.AdBrowserActivity
import ad.dsp.DspRewardVideoActivity
import ad.repository.AdConfigManager
import ad.zm.ZMRewardVideoActivity
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bravavik.android.router.Router
import com.mx.drarono.TestServer
import com.mx.mitefen.R
import com.mx.mitefen.component.DynamicPlayerFragment
import com.mx.mitefen.repository.WallpaperRepository
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseActivity
import data.PaperListData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * The app's own reward videos, delivered by the server stand-in (stubs/data/ad_delivery.json) for
 * the wallpaper player's unlock: the direct (zhike) video once, then the DSP one. Each is played to
 * its end, which unlocks the wallpaper on the server; a tap on the ad opens its landing page.
 */
@RunWith(RobolectricTestRunner::class)
class RewardVideoAdTest {

    @Before
    fun server() {
        TestServer.start()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(15_000, 0) }
        runBlocking { AdConfigManager.config(true) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, done: () -> Boolean) {
        TestServer.idleUntil(15, done)
        assertTrue(what, done())
    }

    private fun host(): BaseActivity = Robolectric.buildActivity(BaseActivity::class.java).setup().get().also { Router.attach(it) }

    /** The reward-video screen [host] started, running with the intent it was started with. */
    private fun <T : Activity> screen(host: Activity, type: Class<T>): ActivityController<T> {
        // other screens may open meanwhile (the live wallpaper picker, once a video wallpaper is unlocked)
        var started: Intent? = null
        waitFor("the ad screen is started") {
            started = started ?: generateSequence { shadowOf(host).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            started != null
        }
        return Robolectric.buildActivity(type, started).setup()
    }

    companion object {
        /** Plays the reward screen's video (fetched from the stand-in's /files/) to its end; its countdown shows the seconds. */
        fun playToTheEnd(ad: Activity) {
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(15_000, 0) }
            val video = ad.findViewById<VideoView>(R.id.videoView)
            TestServer.idleUntil(15) { shadowOf(video).videoPath != null }
            assertTrue("the video is fetched", shadowOf(video).videoPath != null)
            shadowOf(video).setDuration(15_000)
            val player = MediaPlayer().apply { setDataSource(shadowOf(video).videoPath); prepare() }
            shadowOf(video).onPreparedListener.onPrepared(player)
            assertEquals("15", ad.findViewById<TextView>(R.id.countDownTv).text.toString())
            val info = VideoView::class.java.getDeclaredField("mOnInfoListener").apply { isAccessible = true }
            (info.get(video) as MediaPlayer.OnInfoListener).onInfo(player, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
            assertEquals("", ad.findViewById<TextView>(R.id.countDownTv).text.toString())
            shadowOf(video).onCompletionListener.onCompletion(player)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, ad.findViewById<View>(R.id.ad_center_layout).visibility)
        }
    }

    private fun reported(event: String) = TestServer.server.ads.reports.any { it.get("event")?.asString == event }

    /** Opens the player as the home feed does, on wallpaper [id] of page [page], and taps its set button. */
    private fun setInThePlayer(page: Int, id: Int): BaseActivity {
        val model = WallpaperViewModel()
        model.loadWallpaperList(page, 1, -1)
        waitFor("page $page") { model.wallpaperList.value != null }
        val list = ArrayList<PaperListData>(model.wallpaperList.value!!)
        val position = list.indexOfFirst { it.id == id }
        assertFalse(WallpaperRepository.checkIsNeedUnLock("wallpaper", id, 0))
        val host = host()
        Router.navigate("/mitefen/dynamic_player", mapOf("position" to position, "data" to list, "type" to 1, "page" to page))
        idle()
        val player = Router.currentFragment() as DynamicPlayerFragment
        val recycler = player.requireView().findViewById<ViewPager2>(R.id.viewPager2).getChildAt(0) as RecyclerView
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.desktop_wallpaper_fl).performClick()
        return host
    }

    @Test
    fun theWallpaperPlayersUnlockPlaysTheDirectVideoOnceThenTheDspVideoAndTheirEndsUnlock() {
        val ad = screen(setInThePlayer(3, 125), ZMRewardVideoActivity::class.java)
        playToTheEnd(ad.get())
        waitFor("the wallpaper is unlocked on the server") { WallpaperRepository.checkIsNeedUnLock("wallpaper", 125, 0) }
        assertTrue(reported("zhike_video_play_finish"))

        // the card's tap opens the ad's landing page in the ad browser
        ad.get().findViewById<View>(R.id.ad_center_layout).performClick()
        val browser = screen(ad.get(), AdBrowserActivity::class.java).get()
        val web = browser.findViewById<ViewGroup>(R.id.webview).getChildAt(0) as android.webkit.WebView
        assertEquals(TestServer.server.baseUrl() + "/ad/landing/zk_wallpaper", shadowOf(web).lastLoadedUrl)

        // the direct video may show once (its script's limit), so the next unlock plays the DSP one
        val dsp = screen(setInThePlayer(2, 118), DspRewardVideoActivity::class.java)
        playToTheEnd(dsp.get())
        waitFor("the second wallpaper is unlocked") { WallpaperRepository.checkIsNeedUnLock("wallpaper", 118, 0) }
        assertTrue(TestServer.server.ads.reports.any { it.get("state")?.asString == "finish" && it.get("strategy_id")?.asString == "dsp_unlock_1" })
        // the close after the end closes the ad
        dsp.get().findViewById<View>(R.id.mute_close_img).performClick()
        assertTrue(dsp.get().isFinishing)
    }

    @Test
    fun aSlotWhoseNetworksAllGiveNoFillOpensNoAdScreen() {
        // the red-packet video slot holds only ad networks' scripts (TopOn's reward video through
        // its adapter, then another network): neither network fills here, so the answer is no fill
        val host = host()
        var answer: ad.repository.AdInfo? = null
        AdViewFactory.requestAd("xx_ddhongbao_video")!!.observeForever { answer = it }
        idle()
        assertFalse(answer!!.success)
        assertNull(AdPoolFactory.loadAd(answer!!, android.widget.FrameLayout(host)))
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
