/*
 * Covers the effect screen, the video result card and the local filter page. Each is shown through
 * PageHost with route arguments and the route it may open. Setup starts the test server, mounts
 * external storage and loads the ad configuration before any page is shown. photo writes a 64x64
 * single-color PNG into the cache directory, giving each test a real file to pass as picPath or
 * thumb. Each test drives its page and idles until the page opens its next route. It then reads
 * PageHost.opened for the path and the bundle handed on.
 */
package com.mx.mitefen.photo

import ad.RewardVideoAdTest
import ad.repository.AdConfigManager
import android.app.Activity
import android.app.ActivityManager
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mx.drarono.TestServer
import com.mx.mitefen.R
import com.mx.mitefen.component.PicAnimationFragment
import com.mx.mitefen.component.PicMultiEffectFragment
import com.mx.mitefen.component.VideoHandleSuccessPreviewFragment
import com.mx.mitefen.viewmodel.WallpaperViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The effect screen and the video result card: frames come at a display's pace (Robolectric's
 * choreographer paused with a 16 ms frame delay), so the endless scan line lets the looper idle.
 */
@RunWith(RobolectricTestRunner::class)
class AnimationScreensTest {

    @Before
    fun setUp() {
        TestServer.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // runBlocking returns only after AdConfigManager.config completes.
        runBlocking { AdConfigManager.config(true) }
    }

    /**
     * eraseColor fills every pixel with the color, which defaults to 0. PNG is lossless, so each
     * pixel reads back exactly as written.
     */
    private fun photo(name: String, color: Int = 0): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        FileOutputStream(this).use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aFaceEffectTilesShotComesBackChangedFromTheStandIn() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // the 变年轻 tile, as the server hands the home tab its tiles
        val model = WallpaperViewModel()
        // The tile list comes from the server, and idleUntil waits for the LiveData to fill.
        model.loadCameraModule()
        TestServer.idleUntil { model.cameraModules.value != null }
        val tile = model.cameraModules.value!!.first { it.name == "变年轻" }
        val shot = photo("shot.png", Color.rgb(90, 120, 150))
        // The tile's filter_id goes in as categoryId with type 2, and the last argument is the
        // route the page may open.
        val page = PageHost.show(PicAnimationFragment(), mapOf("picPath" to shot.path, "categoryId" to tile.filter_id, "type" to 2), "/mitefen/pic_handle_success_preview")
        TestServer.settleUntil { PageHost.opened(page) != null }
        val (path, args) = PageHost.opened(page)!!
        assertEquals("/mitefen/pic_handle_success_preview", path)
        // the stand-in's "young" effect lifts each channel a third of the way to white
        val pixel = BitmapFactory.decodeFile(args.getString("picPath")).getPixel(32, 32)
        val got = listOf(Color.red(pixel), Color.green(pixel), Color.blue(pixel))
        // Worked: red 90 + (255 - 90)/3 = 145, green 120 + 45 = 165 and blue 150 + 35 = 185, each
        // allowed to be off by up to 3.
        listOf(145, 165, 185).zip(got).forEach { (want, value) -> assertEquals(want.toDouble(), value.toDouble(), 3.0) }
    }

    @Test
    fun videoResultCardOpensThePlayerOnceTheOwnRewardVideoHasEnded() {
        // The thumb is a real file, so the path handed on later can be compared with this
        // argument.
        val args = mapOf("videoUrl" to "http://127.0.0.1/files/video.mp4", "thumb" to photo("thumb.png").path)
        val page = PageHost.show(VideoHandleSuccessPreviewFragment(), args, "/mitefen/preview_video")
        assertEquals("http://127.0.0.1/files/video.mp4", page.videoUrl)
        page.requireView().findViewById<TextView>(R.id.tv_unlock).performClick()
        // the slot's own reward video (the direct one, or the DSP one once the direct one is used up)
        TestServer.idleUntil { shadowOf(page.requireActivity()).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent it returns, whereas the peek above only looked at
        // it.
        val started = shadowOf(page.requireActivity()).nextStartedActivity
        // The started ad activity is built from the class named in the intent and from the intent
        // itself, then taken to resumed.
        val ad = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup()
        RewardVideoAdTest.playToTheEnd(ad.get())
        // Playing the video to the end does not open anything yet.
        assertNull(PageHost.opened(page))
        // its close after the end opens the result
        ad.get().findViewById<View>(R.id.mute_close_img).performClick()
        // The ad activity is torn down before idling, so the result route is read after the ad has
        // fully closed.
        ad.pause().stop().destroy()
        PageHost.idle()
        val (path, opened) = PageHost.opened(page)!!
        assertEquals("/mitefen/preview_video", path)
        // The thumb path given at start reaches the opened page unchanged.
        assertEquals(args["thumb"], opened.getString("thumb"))
    }

    @Test
    fun aLocalFilterOnTheEffectResultRendersThroughGpuImageAndGoesToTheEditPage() {
        // a phone's GPU: OpenGL ES 2.0 (its off-screen render is com.mx.drarono.ShadowGPUImage)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        // 0x20000 in reqGlEsVersion is OpenGL ES 2.0, with the major version in the upper 16 bits.
        val picture = photo("result.png", Color.rgb(200, 60, 40))
        // category 3 (变年轻) holds the local 对比 filter
        val page = PageHost.show(PicMultiEffectFragment(), mapOf("picPath" to picture.path, "categoryId" to 3), "/mitefen/pic_edit")
        val strip = page.requireView().findViewById<RecyclerView>(R.id.rv_filter)
        // The wait needs more than one filter entry and a decoded bitmap; loaded keeps that first
        // bitmap for the identity checks below.
        TestServer.idleUntil { (strip.adapter?.itemCount ?: 0) > 1 && page.currentBitmap != null }
        val loaded = page.currentBitmap
        // Measuring and laying out at 720x200 makes the strip create its child views, so the
        // filter can be found by name.
        strip.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 720, 200)
        val contrast = (0 until strip.childCount).map { strip.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.filter_name).text.toString() == "对比" }
        contrast.performClick()
        // The wait ends when the page swaps in a different bitmap object, compared by identity.
        TestServer.idleUntil { page.currentBitmap !== loaded }
        assertNotSame(loaded, page.currentBitmap)

        page.requireView().findViewById<View>(R.id.tv_sure).performClick()
        PageHost.idle()
        val (path, args) = PageHost.opened(page)!!
        assertEquals("/mitefen/pic_edit", path)
        // paramsP2 is expected to be the string "color".
        assertEquals("color", args.getString("paramsP2"))
        val written = BitmapFactory.decodeFile(args.getString("picPath"))
        assertNotNull(written)
        // Width 64 matches the source photo, so the written file keeps the input's size.
        assertEquals(64, written.width)
        // the page itself keeps the original picture, so its origin entry is not the filtered one
        assertEquals(picture.path, page.picPath)
    }
}
