/*
 * Exercises the cut-out screens under Robolectric with native graphics, so bitmaps that are drawn
 * and saved carry real pixels. One test drives StickerView alone: it adds a sticker, drags it with
 * synthetic touches, locks the view and reads back each saved PNG. The other tests start
 * TestServer, launch MainActivity, clear its fragments and host one page (CutoutFragment,
 * CutOutBgFragment or BannerCutOutFragment) in android.R.id.content. They then wait on the
 * server's answers before checking list sizes, drawn pixels, and the route and arguments a tap
 * opens. Tests that navigate register SaveRoot, whose paths resolve to empty fragments the test
 * finds by tag.
 */
package com.mx.mitefen

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravavik.android.sticker.DrawableSticker
import com.mx.drarono.MainActivity
import com.mx.drarono.TestServer
import com.mx.mitefen.component.BannerCutOutFragment
import com.mx.mitefen.utils.sticker.StickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The cut-out screens' parts: the sticker layer and the background carousel's start index. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutOutScreensTest {

    /**
     * Runs every task queued on the main looper, so posted work such as redraws has run before the
     * next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds one MotionEvent at (x, y), with equal down and event times, and passes it through the
     * view's own dispatchTouchEvent, so the view's touch handling sees it as a real touch.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun stickerIsCentredDraggedAndSavedWithTheView() {
        // A plain FragmentActivity gives the StickerView a window and resources.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = StickerView(activity)
        view.setBackgroundColor(Color.WHITE)
        activity.setContentView(view, android.widget.FrameLayout.LayoutParams(200, 200))
        // Measuring and laying out by hand gives the view its 200 x 200 size at once; the expected
        // 50..150 placement is worked out from that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 200, 200)
        // A solid red 40 x 40 bitmap, so any red pixel in a saved image belongs to the sticker.
        val red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        view.addSticker(DrawableSticker(BitmapDrawable(activity.resources, red).apply { setBounds(0, 0, 40, 40) }), StickerView.Position.CENTER)
        idle()

        // Saves the view to a PNG in the cache directory and decodes it again, so each check reads
        // the pixels the save produced, background included.
        fun saved(): Bitmap {
            val file = File(activity.cacheDir, "sticker.png")
            view.save(file)
            val bytes = file.readBytes()
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        // scaled to half the view (100 x 100), centred: 50..150
        var picture = saved()
        assertEquals(200, picture.width)
        // (100,100) lies inside the centred 50..150 square; (20,20) lies outside it, on the white
        // background.
        assertEquals(Color.RED, picture.getPixel(100, 100))
        assertEquals(Color.WHITE, picture.getPixel(20, 20))

        // one finger drags it 40 px left and up
        touch(view, MotionEvent.ACTION_DOWN, 100f, 100f)
        // The down at (100,100) lands on the sticker, so the move drags it.
        touch(view, MotionEvent.ACTION_MOVE, 60f, 60f)
        touch(view, MotionEvent.ACTION_UP, 60f, 60f)
        picture = saved()
        // The move from (100,100) to (60,60) shifts the sticker by -40 on both axes, to 10..110:
        // (20,20) is now red, and (130,130), past 110, is white.
        assertEquals(Color.RED, picture.getPixel(20, 20))
        assertEquals(Color.WHITE, picture.getPixel(130, 130))

        // a locked view leaves it where it is
        view.setLocked(true)
        // This down at (60,60) also lands on the moved sticker, so only the lock can keep it from
        // following the finger to (160,160).
        touch(view, MotionEvent.ACTION_DOWN, 60f, 60f)
        touch(view, MotionEvent.ACTION_MOVE, 160f, 160f)
        touch(view, MotionEvent.ACTION_UP, 160f, 160f)
        // (20,20) is still red, so the sticker stayed at 10..110.
        assertEquals(Color.RED, saved().getPixel(20, 20))
    }

    /**
     * Empty pages that the routes below resolve to; the tests check only the type and the
     * arguments of what was opened.
     */
    class PicSavePage : com.zm.common.BaseFragment()
    class HotAdPage : com.zm.common.BaseFragment()

    /**
     * Maps the save path and the preview path to those pages as FRAGMENT routes in group mitefen,
     * and uses each path as its own key.
     */
    class SaveGroup : com.alibaba.android.arouter.facade.template.IRouteGroup {
        override fun loadInto(atlas: MutableMap<String, com.alibaba.android.arouter.facade.model.RouteMeta>) {
            atlas["/mitefen/pic_save"] = com.alibaba.android.arouter.facade.model.RouteMeta.build(
                com.alibaba.android.arouter.facade.enums.RouteType.FRAGMENT, PicSavePage::class.java, "/mitefen/pic_save", "mitefen", null, -1, Int.MIN_VALUE
            )
            atlas["/mitefen/hotad"] = com.alibaba.android.arouter.facade.model.RouteMeta.build(
                com.alibaba.android.arouter.facade.enums.RouteType.FRAGMENT, HotAdPage::class.java, "/mitefen/hotad", "mitefen", null, -1, Int.MIN_VALUE
            )
        }
    }

    /**
     * The root entry Router.register uses to reach SaveGroup.
     */
    class SaveRoot : com.alibaba.android.arouter.facade.template.IRouteRoot {
        override fun loadInto(routes: MutableMap<String, Class<out com.alibaba.android.arouter.facade.template.IRouteGroup>>) {
            routes["mitefen_save_test"] = SaveGroup::class.java
        }
    }

    @Test
    fun cutoutShowsTheBackgroundStripAndSavesTheComposite() {
        // Starts the local server that answers the pages' requests, including the list of 37
        // type-1 backgrounds.
        TestServer.start()
        com.bravavik.android.router.Router.register(listOf(SaveRoot()))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val photo = File(activity.cacheDir, "photo.png")
        // a blue figure on a white ground: the matting clears the white
        val figure = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply {
            // The blue rectangle covers x 15..45 and y 20..60 of the 60 x 80 image, so it holds
            // the image's centre (30,40).
            eraseColor(Color.WHITE)
            android.graphics.Canvas(this).drawRect(15f, 20f, 45f, 60f, android.graphics.Paint().apply { color = Color.BLUE })
        }
        // Lossless PNG, so the page reads back the exact colours.
        photo.outputStream().use { figure.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val fm = activity.supportFragmentManager
        // Removes every fragment the activity added at launch, so the page under test is the only
        // one in the content view; commitNow applies this before the add.
        fm.beginTransaction().apply { fm.fragments.forEach { remove(it) } }.commitNow()
        // a background saved from a longer list than the one served now
        configs.kuePreferences(activity).edit().putInt("CUT_OUT_SEL_BG", 50).commit()
        // The CUT_OUT_SEL_BG value of 50, stored just above, lies past the 37 backgrounds served,
        // so opening the page meets a stored selection outside the list.
        val page = com.mx.mitefen.component.CutoutFragment().apply {
            arguments = android.os.Bundle().apply { putString("picPath", photo.path); putInt("type", 3); putInt("sortId", -1) }
        }
        fm.beginTransaction().add(android.R.id.content, page, "page").commitNow()
        val strip = page.requireView().findViewById<RecyclerView>(R.id.rvCutout)
        // Waits up to 15 seconds, running looper work, until the strip's adapter has rows from the
        // server.
        TestServer.idleUntil(15) { (strip.adapter?.itemCount ?: 0) > 0 }
        // type 3 (cut-out) asks for the type-1 backgrounds
        assertEquals(37, strip.adapter!!.itemCount)
        val layers = page.requireView().findViewById<StickerView>(R.id.stickerMain)
        // Draws the sticker layer into a new bitmap of the same size and returns the centre pixel,
        // which is what shows in the middle of the editor.
        fun centre(): Int {
            val shown = Bitmap.createBitmap(layers.width, layers.height, Bitmap.Config.ARGB_8888)
            layers.draw(android.graphics.Canvas(shown))
            return shown.getPixel(layers.width / 2, layers.height / 2)
        }
        // A blue centre means the matted figure has been loaded and placed; the wait gives that
        // work up to 20 seconds.
        TestServer.idleUntil(20) { centre() == Color.BLUE }

        // Saving opens /mitefen/pic_save, which is then found by that path used as the fragment
        // tag.
        page.requireView().findViewById<View>(R.id.tvSave).performClick()
        idle()
        val save = fm.findFragmentByTag("/mitefen/pic_save")
        assertTrue(save is PicSavePage)
        val args = save!!.requireArguments()
        assertEquals(3, args.getInt("type"))
        assertEquals("hot", args.getString("paramsP2"))
        // The saved composite's file path comes back in the save page's arguments.
        val saved = BitmapFactory.decodeFile(args.getString("picPath")!!)
        // the cut-out figure shows through the foreground, whose colour is only a band at its bottom
        val middle = saved.getPixel(saved.width / 2, saved.height / 2)
        // On failure the message gives the pixel in hex; the thresholds accept any mostly blue
        // pixel, not only exactly Color.BLUE.
        assertTrue("centre is #${Integer.toHexString(middle)}", Color.blue(middle) > 200 && Color.red(middle) < 60 && Color.green(middle) < 60)
    }

    @Test
    fun backgroundPageTapChecksTheLockThenOpensThePreview() {
        TestServer.start()
        com.bravavik.android.router.Router.register(listOf(SaveRoot()))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fm = activity.supportFragmentManager
        fm.beginTransaction().apply { fm.fragments.forEach { remove(it) } }.commitNow()
        // Type 1 selects the type-1 backgrounds, 37 on the server.
        val page = com.mx.mitefen.component.CutOutBgFragment().apply { arguments = android.os.Bundle().apply { putInt("type", 1) } }
        fm.beginTransaction().add(android.R.id.content, page, "page").commitNow()
        val grid = page.requireView().findViewById<RecyclerView>(R.id.rv_bg)
        TestServer.idleUntil(15) { (grid.adapter?.itemCount ?: 0) > 0 }
        assertEquals(37, grid.adapter!!.itemCount)
        // Layout creates view holders so the first cell can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        // The preview opens only after the lock check, so the test waits on the server again
        // before looking for /mitefen/hotad.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestServer.idleUntil(15) { fm.findFragmentByTag("/mitefen/hotad") != null }
        val preview = fm.findFragmentByTag("/mitefen/hotad")
        assertTrue(preview is HotAdPage)
        // background 1 is not locked on the server: no VIP mark, no unlock video
        assertEquals(1, preview!!.requireArguments().getInt("sortId"))
        assertFalse(preview.requireArguments().getBoolean("isvip"))
        assertTrue(preview.requireArguments().getString("showurl")!!.endsWith("/files/bg_1.png"))
    }

    @Test
    fun carouselOpensAtTheIndexItWasGiven() {
        TestServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fm = activity.supportFragmentManager
        fm.beginTransaction().apply { fm.fragments.forEach { remove(it) } }.commitNow()
        val page = BannerCutOutFragment().apply { arguments = android.os.Bundle().apply { putInt("index", 5) } }
        fm.beginTransaction().add(android.R.id.content, page, "page").commitNow()
        // index is already 5 once the add has committed, before any server data has come.
        assertEquals(5, page.index)
        val carousel = page.requireView().findViewById<RecyclerView>(R.id.rv_banner)
        TestServer.idleUntil(15) { (carousel.adapter?.itemCount ?: 0) > 0 }
        assertEquals(37, carousel.adapter!!.itemCount)
        carousel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        carousel.layout(0, 0, 1080, 1600)
        // After layout at 1080 x 1600, the first visible position shows where the carousel
        // scrolled; 5 means the given index was applied once the 37 items arrived.
        val first = (carousel.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertTrue("carousel starts at item 5, not $first", first == 5)
    }
}
