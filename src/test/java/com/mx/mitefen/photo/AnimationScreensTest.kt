package com.mx.mitefen.photo

import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import com.mx.drarono.TestServer
import com.mx.mitefen.R
import com.mx.mitefen.component.VideoHandleSuccessPreviewFragment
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
 * The video result card. (The processing screens' tests are left out for now: with the server
 * stand-in answering, their endless scan-line animation keeps Robolectric's looper from idling.)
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
