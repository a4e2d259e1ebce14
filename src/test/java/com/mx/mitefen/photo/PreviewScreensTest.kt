/*
 * Tests that host one photo-module page at a time, tap its views and check what the page shows,
 * what it saves and which routed page it opens with which arguments. Each test passes to
 * PageHost.show the route paths that the page will navigate to, so that PageHost.opened can read
 * back the path and Bundle of the page that was opened. Work that takes real time, such as setting
 * a wallpaper or downloading a video, is waited for by polling with settle, which lets wall-clock
 * time and main-looper time pass together. The two lock-screen tests and the result-dialog test
 * build their activities directly with Robolectric.
 */
package com.mx.mitefen.photo

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mx.drarono.TestServer
import com.mx.mitefen.R
import com.mx.mitefen.component.AlbumMultiSelectFragment
import com.mx.mitefen.component.PreViewPicFragment
import com.mx.mitefen.component.VideoPreviewFragment
import com.mx.mitefen.component.dialog.SaveVideoSuccessDialog
import com.mx.mitefen.adapter.MultiAlbumAdapter
import com.mx.mitefen.data.PhotoModel
import com.mx.mitefen.data.PicToVideoData
import com.mx.mitefen.data.PreViewPicData
import component.LockScreenActivity
import component.SettingSucFailDialog
import configs.kuePreferences
import lock.library.widget.SlideFrame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The album's multi-select grid, the photo pager, the made-video preview, and the wallpaper result
 * dialog with its lock-screen preview. The pages are hosted directly (see [PageHost]).
 */
@RunWith(RobolectricTestRunner::class)
class PreviewScreensTest {

    @Before
    fun setUp() {
        // The video tests fetch their files from this server's baseUrl, so it must be running
        // before any page is shown.
        TestServer.start()
        // External storage is reported as mounted because the video tests read and clear the app's
        // downloads folder on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    /**
     * Writes a 64x64 PNG filled with one colour into the cache dir. A distinct colour lets a test
     * tell afterwards which photo was used.
     */
    private fun photo(name: String, color: Int = 0xFF3366CC.toInt()): File =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
            val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            FileOutputStream(this).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

    /**
     * The id and the name are both the file name, so the assertions compare photos by name.
     */
    private fun model(file: File) = PhotoModel(id = file.name, name = file.name, photoPath = Uri.fromFile(file), path = file.path)

    /**
     * A RecyclerView binds its rows only while it is laid out, so this is needed before
     * findViewHolderForAdapterPosition can return them. It is needed again after a click so that
     * the rows are rebound.
     */
    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 720, 1280)
    }

    /**
     * Each round sleeps 20 ms of real time and then runs 50 ms of main-looper time. For example,
     * settle(100) runs about five rounds and advances the looper by about 250 ms, which gives real
     * threads time to post their results and then runs those posts.
     */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @Test
    fun multiSelectNeedsTwoPhotosThenMakesAVideoOfThemInPickOrder() {
        // Both storage permissions are granted before the page exists, because the page is created
        // inside show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // With video_animation registered, the make button's navigation lands on a NextPage that
        // opened() can inspect.
        val page = PageHost.show(AlbumMultiSelectFragment(), emptyMap(), "/mitefen/video_animation")
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_album)
        val make = page.requireView().findViewById<TextView>(R.id.tv_make)
        val adapter = list.adapter as MultiAlbumAdapter
        val photos = listOf(model(photo("a.png")), model(photo("b.png")), model(photo("c.png")))
        adapter.setData(photos)
        layout(list)
        assertEquals(3, list.childCount)
        // With no photo picked, the make button starts out disabled.
        assertFalse(make.isEnabled)

        // The first pick is c.png at position 2, and its badge reads 1. One pick still leaves make
        // disabled.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        layout(list)
        assertFalse(make.isEnabled)
        val badge = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tv_select_index)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())

        // Picking a.png second gives it badge 2 and enables make. The tap order, not the adapter
        // order, decides the video's photo order, which is why c.png is expected before a.png.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        layout(list)
        assertTrue(make.isEnabled)
        assertEquals("2", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_select_index).text.toString())

        make.performClick()
        // Runs the queued route navigation so that the opened page exists before it is looked up.
        PageHost.idle()
        val (path, args) = PageHost.opened(page)!!
        assertEquals("/mitefen/video_animation", path)
        val data = args.getParcelable<PicToVideoData>("data")!!
        assertEquals(listOf("c.png", "a.png"), data.datas.map { it.name })
    }

    @Test
    fun photoPagerOpensOnTheTappedPhotoFiltersItAndSetsItAsWallpaper() {
        // Only p1 is red, so the pixel check at the end proves that the wallpaper came from index
        // 1 and not from a neighbour.
        val photos = mutableListOf(model(photo("p0.png")), model(photo("p1.png", 0xFFCC3333.toInt())), model(photo("p2.png")))
        val page = PageHost.show(
            PreViewPicFragment(), mapOf("data" to PreViewPicData(photos), "index" to 1), "/mitefen/pic_multi_effect"
        )
        assertEquals(1, page.startIndex)
        val view = page.requireView()
        val pager = view.findViewById<RecyclerView>(R.id.rv_pre_list)
        // The whole page is laid out, not only the pager, so that the pager's rows and the bars
        // are measured.
        layout(view)
        assertEquals(3, pager.adapter!!.itemCount)

        // a tap on the photo hides the bars, another shows them again
        pager.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.iv_img).performClick()
        assertEquals(View.GONE, view.findViewById<View>(R.id.app_bar).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.cl_bottom_option).visibility)
        pager.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.iv_img).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.app_bar).visibility)

        // Filter opens pic_multi_effect with the path of the photo currently shown, which is index
        // 1.
        view.findViewById<View>(R.id.tv_filter).performClick()
        PageHost.idle()
        val (path, args) = PageHost.opened(page)!!
        assertEquals("/mitefen/pic_multi_effect", path)
        assertEquals(photos[1].path, args.getString("picPath"))

        // The result dialog appears only after a delay, so the test polls for up to 5 s, calling
        // settle between checks.
        view.findViewById<View>(R.id.tv_set).performClick()
        var dialog: SettingSucFailDialog? = null
        val deadline = System.currentTimeMillis() + 5_000
        while (dialog == null && System.currentTimeMillis() < deadline) {
            settle(100)
            dialog = page.childFragmentManager.findFragmentByTag("index") as? SettingSucFailDialog
        }
        assertNotNull(dialog)
        // Type 0 is the success form, as the title checked next shows.
        assertEquals(0, dialog!!.type)
        assertEquals("设置成功!", dialog.requireView().findViewById<TextView>(com.zm.libSettings.R.id.title).text.toString())
        // Robolectric's WallpaperManager shadow keeps the bitmap that was set for FLAG_SYSTEM.
        val wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM)
        assertNotNull(wallpaper)
        assertEquals(0xFFCC3333.toInt(), wallpaper!!.getPixel(10, 10))
    }

    @Test
    fun videoPreviewDownloadsTheVideoOnceAndOffersToShareIt() {
        val url = TestServer.server.baseUrl() + "/files/wall_101.mp4"
        // Robolectric's media player plays only the sources it is told about
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(5_000, 0))
        // The back path is registered so that the back tap at the end has a page to open. The
        // empty thumb goes in through putString.
        val page = PageHost.show(VideoPreviewFragment(), mapOf("videoUrl" to url, "thumb" to ""), "/mitefen/multi_select_album")
        assertEquals(url, page.videoUrl)
        val downloads = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        // Clears old files so that the single() call below counts only what this save writes.
        downloads.listFiles()?.forEach { it.delete() }

        // Saving shows the shareVideo dialog after the download, so the test polls for up to 10 s.
        page.requireView().findViewById<View>(R.id.tv_save).performClick()
        var share: SaveVideoSuccessDialog? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (share == null && System.currentTimeMillis() < deadline) {
            settle(100)
            share = page.childFragmentManager.findFragmentByTag("shareVideo") as? SaveVideoSuccessDialog
        }
        assertNotNull(share)
        // single() fails on zero files and on more than one, so this checks that the video was
        // saved exactly once.
        val saved = downloads.listFiles()!!.single()
        assertTrue(saved.name.startsWith("xxbz_") && saved.name.endsWith(".mp4"))
        assertTrue(saved.length() > 0)
        // and the gallery has it too
        RuntimeEnvironment.getApplication().contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null
        )!!.use { cursor ->
            assertTrue(cursor.moveToFirst())
            // The first gallery row's display name must match the saved file's name.
            assertEquals(saved.name, cursor.getString(0))
        }

        page.requireView().findViewById<View>(R.id.iv_back).performClick()
        PageHost.idle()
        // Back is expected to navigate to the multi_select_album route rather than just close the
        // page.
        assertEquals("/mitefen/multi_select_album", PageHost.opened(page)!!.first)
    }

    @Test
    fun videoPreviewOfAVideoTheServerDoesNotHaveSavesNothingAndOffersNoShare() {
        val url = TestServer.server.baseUrl() + "/files/no_such_video.mp4"
        // The URL is registered with the media player as in the previous test, so that the missing
        // file on the server is the only thing that differs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(5_000, 0))
        val page = PageHost.show(VideoPreviewFragment(), mapOf("videoUrl" to url, "thumb" to ""), "/mitefen/multi_select_album")
        val downloads = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        downloads.listFiles()?.forEach { it.delete() }

        page.requireView().findViewById<View>(R.id.tv_save).performClick()
        PageHost.idle()
        val deadline = System.currentTimeMillis() + 10_000
        // Waits for up to 10 s for the loading dialog to close, then settles another 300 ms so
        // that any late posts run before the checks.
        while (page.childFragmentManager.findFragmentByTag("loadingDialog") != null && System.currentTimeMillis() < deadline) settle(100)
        settle(300)
        assertNull(page.childFragmentManager.findFragmentByTag("loadingDialog"))
        // isNullOrEmpty also accepts null from listFiles, for a downloads folder that does not
        // exist.
        assertTrue(downloads.listFiles().isNullOrEmpty())
        assertNull(page.childFragmentManager.findFragmentByTag("shareVideo"))
    }

    @Test
    fun resultDialogSaysWhatFailedAndAfterALockScreenSuccessOpensTheLockScreenPreview() {
        // The dialog needs no router, so a plain FragmentActivity can host it.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val failed = SettingSucFailDialog.newInstance().apply { type = 1; wallType = 1 }
        var failedType = -1
        // The value checked later is 1, which equals both type and wallType here, so the test does
        // not pin down which of the two is passed.
        failed.failBack = { failedType = it }
        failed.show(activity.supportFragmentManager, "failed")
        PageHost.idle()
        val failedView = failed.requireView()
        assertEquals("设置失败!", failedView.findViewById<TextView>(com.zm.libSettings.R.id.title).text.toString())
        // A failed result hides the complete button and the ad frame.
        assertEquals(View.GONE, failedView.findViewById<View>(com.zm.libSettings.R.id.complete).visibility)
        assertEquals(View.GONE, failedView.findViewById<View>(com.zm.libSettings.R.id.frame_ad).visibility)
        failedView.findViewById<View>(com.zm.libSettings.R.id.pre_look).performClick()
        PageHost.idle()
        assertEquals(1, failedType)

        // A success of wallType 1 makes pre_look launch LockScreenActivity.
        val done = SettingSucFailDialog.newInstance().apply { type = 0; wallType = 1 }
        done.show(activity.supportFragmentManager, "done")
        PageHost.idle()
        done.requireView().findViewById<View>(com.zm.libSettings.R.id.pre_look).performClick()
        PageHost.idle()
        // nextStartedActivity returns the Intent that the dialog started, without running that
        // activity.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LockScreenActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun lockScreenShowsTheStoredPictureAndClosesOnASlide() {
        val picture = photo("lock.png", 0xFF22AA44.toInt())
        // The picture path is stored under lock_screen_path with commit, a synchronous write, so
        // that it is in place before the activity reads it.
        kuePreferences(RuntimeEnvironment.getApplication()).edit().putString("lock_screen_path", picture.path).commit()
        val controller = Robolectric.buildActivity(LockScreenActivity::class.java).setup()
        val activity = controller.get()
        // Gives the stored picture time to load before the activity and its views are checked.
        settle(300)
        assertFalse(activity.isFinishing)
        assertEquals(View.GONE, activity.findViewById<View>(com.zm.libSettings.R.id.videoView).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(com.zm.libSettings.R.id.image).visibility)

        // The activity's first content view must be the SlideFrame that receives the swipe.
        val frame = (activity.window.decorView as ViewGroup).getChildAt(0)
        assertTrue(frame is SlideFrame)
        // The frame is laid out at 720x1280 so that the touch coordinates fall inside it.
        layout(frame)
        // The swipe goes down at y 1200, then makes ten moves of 80 px upward every 50 ms,
        // reaching y 400 (1200 - 10 * 80), and ends with up at 600 ms. That is an 800 px upward
        // slide.
        val t = SystemClock.uptimeMillis()
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360f, 1200f, 0))
        for (i in 1..10) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, MotionEvent.ACTION_MOVE, 360f, 1200f - i * 80f, 0))
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 360f, 400f, 0))
        // Lets the close that the slide starts run on the looper before isFinishing is checked.
        settle(500)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lockScreenWithoutAStoredPictureCloses() {
        // With the key removed, the activity is expected to finish during setup.
        kuePreferences(RuntimeEnvironment.getApplication()).edit().remove("lock_screen_path").commit()
        val activity = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}
