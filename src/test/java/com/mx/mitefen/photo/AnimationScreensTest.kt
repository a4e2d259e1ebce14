package com.mx.mitefen.photo

import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bravavik.android.image.ImageUtils
import com.mx.drarono.TestServer
import com.mx.mitefen.R
import com.mx.mitefen.component.PicAnimationFragment
import com.mx.mitefen.component.VideoAnimationFragment
import com.mx.mitefen.component.VideoHandleSuccessPreviewFragment
import com.mx.mitefen.data.PhotoModel
import com.mx.mitefen.data.PicFaceData
import com.mx.mitefen.data.PicToVideoData
import com.mx.mitefen.data.PicToVideoJobData
import com.mx.mitefen.data.PicToVideoResultData
import com.mx.mitefen.viewmodel.WallpaperViewModel
import configs.prefs
import com.zm.common.Kue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The processing screens (photo effect, pictures to video) and the video result card. The server
 * stand-in has no effect or video endpoints, so the answers are handed to the screen's view-model
 * after the screen's own request has failed.
 */
@RunWith(RobolectricTestRunner::class)
class AnimationScreensTest {

    @Before
    fun setUp() {
        TestServer.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    private fun photo(name: String): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        FileOutputStream(this).use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Runs the main looper until the failed request's toast shows (or 10 s pass). */
    private fun awaitFailedRequest() {
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            PageHost.idle()
        }
    }

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun photoEffectScreenTicksAndOnTheResultSavesItAndOpensThePreview() {
        val source = photo("face.png")
        val page = PageHost.show(
            PicAnimationFragment(),
            mapOf("picPath" to source.path, "categoryId" to 4, "type" to 2, "isCamera" to "2"),
            "/mitefen/pic_handle_success_preview", "/mitefen/pic_multi_effect"
        )
        assertEquals(source.path, page.picPath)
        awaitFailedRequest()
        advance(3_000)
        val percent = page.requireView().findViewById<TextView>(R.id.tv_percent).text.toString().toInt()
        assertTrue(percent in 1..100)
        assertEquals(percent, page.requireView().findViewById<ProgressBar>(R.id.progressbar1).progress)

        val result = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
        ViewModelProvider(page)[WallpaperViewModel::class.java].picFace.value = PicFaceData(ImageUtils.bitmapToBase64(result))
        advance(500)
        val (path, args) = PageHost.opened(page)!!
        assertEquals("/mitefen/pic_handle_success_preview", path)
        assertEquals(source.path, args.getString("originPath"))
        assertEquals(4, args.getInt("categoryId"))
        assertEquals(2, args.getInt("type"))
        assertTrue(File(args.getString("picPath")!!).length() > 0)
        assertEquals("100", page.requireView().findViewById<TextView>(R.id.tv_percent).text.toString())
    }

    @Test
    fun videoScreenCompressesThePicturesPollsTheJobAndOpensTheResult() {
        val first = photo("one.png")
        val data = PicToVideoData(mutableListOf(PhotoModel(photoPath = Uri.parse(first.path)), PhotoModel(photoPath = Uri.parse(photo("two.png").path))))
        val page = PageHost.show(VideoAnimationFragment(), mapOf("data" to data), "/mitefen/video_make_success")
        assertEquals(2, page.videoData!!.datas.size)
        assertEquals("视频制作中...", page.requireView().findViewById<TextView>(R.id.tv_scan).text.toString())
        awaitFailedRequest()
        assertNull(PageHost.opened(page))

        val model = ViewModelProvider(page)[WallpaperViewModel::class.java]
        model.jobData.value = PicToVideoJobData("job-1")
        advance(1_000)
        model.resultData.value = PicToVideoResultData(1, "")
        assertNull(PageHost.opened(page))
        model.resultData.value = PicToVideoResultData(2, "http://127.0.0.1/files/video.mp4")
        PageHost.idle()
        val (path, args) = PageHost.opened(page)!!
        assertEquals("/mitefen/video_make_success", path)
        assertEquals("http://127.0.0.1/files/video.mp4", args.getString("videoUrl"))
        assertEquals(first.path, args.getString("thumb"))
    }

    @Test
    fun videoResultCardOpensThePlayerWhenAdsAreOffAndSaysNoAdOtherwise() {
        val args = mapOf("videoUrl" to "http://127.0.0.1/files/video.mp4", "thumb" to photo("thumb.png").path)
        val page = PageHost.show(VideoHandleSuccessPreviewFragment(), args, "/mitefen/preview_video")
        assertEquals("http://127.0.0.1/files/video.mp4", page.videoUrl)
        page.requireView().findViewById<TextView>(R.id.tv_unlock).performClick()
        PageHost.idle()
        assertNull(PageHost.opened(page))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noad_toast), ShadowToast.getTextOfLatestToast())

        prefs(Kue.context).edit().putBoolean("config_ad_disabled", true).commit()
        page.requireView().findViewById<TextView>(R.id.tv_unlock).performClick()
        PageHost.idle()
        val (path, opened) = PageHost.opened(page)!!
        assertEquals("/mitefen/preview_video", path)
        assertEquals(args["thumb"], opened.getString("thumb"))
    }
}
