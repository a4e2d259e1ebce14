package ad

import ad.browser.AdBrowserActivity
import ad.dsp.DspRewardVideoActivity
import ad.repository.AdConfigManager
import ad.zm.ZMRewardVideoActivity
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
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
import component.UnLockTipDialog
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
 * The app's own reward videos, delivered by the server stand-in (stubs/data/ad_delivery.json):
 * the wallpaper player's unlock plays the direct (zhike) video, the unlock tip's video the DSP one;
 * each is played to its end, which grants the reward; a tap on the ad opens its landing page.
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
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(what, done())
    }

    private fun host(): BaseActivity = Robolectric.buildActivity(BaseActivity::class.java).setup().get().also { Router.attach(it) }

    /** The reward-video screen [host] started, running with the intent it was started with. */
    private fun <T : Activity> screen(host: Activity, type: Class<T>): ActivityController<T> {
        waitFor("the ad screen is started") { shadowOf(host).peekNextStartedActivity() != null }
        val started = shadowOf(host).nextStartedActivity
        assertEquals(type.name, started.component!!.className)
        return Robolectric.buildActivity(type, started).setup()
    }

    /** Plays the screen's video (fetched from the stand-in's /files/) to its end; its countdown shows the seconds. */
    private fun playToTheEnd(ad: Activity) {
        val video = ad.findViewById<VideoView>(R.id.videoView)
        waitFor("the video is fetched") { shadowOf(video).videoPath != null }
        shadowOf(video).setDuration(15_000)
        val player = MediaPlayer().apply { setDataSource(shadowOf(video).videoPath); prepare() }
        shadowOf(video).onPreparedListener.onPrepared(player)
        assertEquals("15", ad.findViewById<TextView>(R.id.countDownTv).text.toString())
        val info = VideoView::class.java.getDeclaredField("mOnInfoListener").apply { isAccessible = true }
        (info.get(video) as MediaPlayer.OnInfoListener).onInfo(player, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertEquals("", ad.findViewById<TextView>(R.id.countDownTv).text.toString())
        shadowOf(video).onCompletionListener.onCompletion(player)
        idle()
        assertEquals(View.VISIBLE, ad.findViewById<View>(R.id.ad_center_layout).visibility)
    }

    private fun reported(event: String) = TestServer.server.ads.reports.any { it.get("event")?.asString == event }

    @Test
    fun theWallpaperPlayersUnlockPlaysTheDirectVideoAndItsEndUnlocksTheWallpaper() {
        val model = WallpaperViewModel()
        model.loadWallpaperList(3, 1, -1)
        waitFor("third page") { model.wallpaperList.value != null }
        val list = ArrayList<PaperListData>(model.wallpaperList.value!!)
        val position = list.indexOfFirst { it.id == 125 }
        assertTrue(WallpaperRepository.checkIsNeedUnLock("wallpaper", 125, 0))

        val host = host()
        val page = DynamicPlayerFragment().apply {
            arguments = Bundle().apply {
                putSerializable("data", list); putInt("position", position); putInt("type", 1); putInt("page", 3)
            }
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page, "page").commitNow()
        idle()
        val recycler = page.requireView().findViewById<ViewPager2>(R.id.viewPager2).getChildAt(0) as RecyclerView
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.desktop_wallpaper_fl).performClick()

        val ad = screen(host, ZMRewardVideoActivity::class.java)
        playToTheEnd(ad.get())
        waitFor("the wallpaper is unlocked on the server") { !WallpaperRepository.checkIsNeedUnLock("wallpaper", 125, 0) }
        assertTrue(reported("zhike_video_play_finish"))

        // the card's tap opens the ad's landing page in the ad browser
        ad.get().findViewById<View>(R.id.ad_center_layout).performClick()
        val browser = screen(ad.get(), AdBrowserActivity::class.java).get()
        val web = browser.findViewById<ViewGroup>(R.id.webview).getChildAt(0) as android.webkit.WebView
        assertEquals(TestServer.server.baseUrl() + "/ad/landing/zk_wallpaper", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun theUnlockTipsVideoPlaysTheDspVideoAndItsEndGrantsTheUnlock() {
        val host = host()
        var unlocked = 0
        val tip = UnLockTipDialog.newInstance().apply { rawCallback = { unlocked++ } }
        tip.show(host.supportFragmentManager, "unlock")
        idle()
        tip.requireView().findViewById<View>(R.id.txt_unlock).performClick()

        val ad = screen(host, DspRewardVideoActivity::class.java)
        assertEquals(0, unlocked)
        playToTheEnd(ad.get())
        assertEquals(1, unlocked)
        assertTrue(reported("zhike_video_play_finish") && TestServer.server.ads.reports.any { it.get("state")?.asString == "finish" })
        // closing the finished ad tells the dialog too (as the code listens: onAdClose also calls back)
        ad.get().findViewById<View>(R.id.mute_close_img).performClick()
        assertTrue(ad.get().isFinishing)
        ad.pause().stop().destroy()
        assertEquals(2, unlocked)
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
