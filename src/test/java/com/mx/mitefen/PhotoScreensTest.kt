/*
 * Drives the photo module's fragments through the Router under Robolectric and checks how each
 * screen hands off to the next. Photos come from an in-memory SQLite table registered as the
 * MediaStore provider and filled by addPhoto before navigating. The route table registered in host
 * maps each path to its fragment class. Each test navigates, uses current to idle the main looper
 * and cast the top fragment, lays lists out with list so view holders exist, clicks, and waits
 * with settle. Results are read from adapters, fragment fields, files in the Downloads external
 * files directory, and LiveEventBus channels observed before the action.
 */
package com.mx.mitefen

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.bravavik.android.router.Router
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mx.mitefen.adapter.AlbumAdapter
import com.mx.mitefen.adapter.AlbumFolderAdapter
import com.mx.mitefen.component.AlbumFolderFragment
import com.mx.mitefen.component.PicCropFragment
import com.mx.mitefen.component.PicEditFragment
import com.mx.mitefen.component.PicPreCutFragment
import com.mx.mitefen.component.PicSaveFragment
import com.mx.mitefen.component.PicSelectFragment
import com.mx.mitefen.component.PicSelectAllFragment
import com.mx.mitefen.component.crop.CropImageView
import com.mx.mitefen.component.crop.Edge
import com.mx.mitefen.component.dialog.BackOperationTipDialog
import com.mx.mitefen.component.dialog.SaveSuccessDialog
import com.mx.mitefen.component.dialog.SaveVideoSuccessDialog
import com.zm.common.BaseActivity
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
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs

/**
 * The photo picking and editing screens, hosted as the router opens them: folders → photos of a
 * folder → pre-cut, the crop screen's ratio and save, and the save screen writing the picture.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoScreensTest {

    /** A MediaStore images table in memory; like the real provider, it brackets the selection. */
    class FakeMediaProvider : ContentProvider() {
        /**
         * Assigned in onCreate, which Robolectric.setupContentProvider triggers;
         * SQLiteDatabase.create builds an in-memory database, so rows live only as long as this
         * provider instance.
         */
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            // The column names equal the MediaStore.Images.Media constants, so addPhoto's
            // ContentValues and the screens' projections and selections resolve against this
            // table; _id is the row id that insert returns.
            db.execSQL(
                "CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_added INTEGER, " +
                    "mime_type TEXT, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT)"
            )
            return true
        }

        /**
         * The uri is not consulted, so every query reads the one images table; a null selection
         * stays null and so matches all rows, while a non-null one is wrapped as a single
         * parenthesised group.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            db.query("images", projection, selection?.let { "($it)" }, selectionArgs, null, null, sortOrder)

        /**
         * Appends the new row id to the given uri; SQLiteDatabase.insert yields -1 on failure, and
         * that value would be appended as it is.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            Uri.withAppendedPath(uri, db.insert("images", null, values).toString())

        /**
         * Type, delete and update report nothing and touch no rows; the tests only insert and
         * query.
         */
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    /** The photo module's routes used here (the module's own table waits for all its screens). */
    class TestRoot : IRouteRoot {
        /**
         * The key "mitefen" is the group name given to every RouteMeta in TestGroup and the first
         * path segment of each route.
         */
        override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
            routes["mitefen"] = TestGroup::class.java
        }
    }

    class TestGroup : IRouteGroup {
        /**
         * Each path/class pair becomes a FRAGMENT RouteMeta keyed by its path, so Router.navigate
         * with one of these paths can build that fragment.
         */
        override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
            listOf(
                "/mitefen/select_album_folder" to AlbumFolderFragment::class.java,
                "/mitefen/select_album" to PicSelectFragment::class.java,
                "/mitefen/select_album_all" to PicSelectAllFragment::class.java,
                "/mitefen/pic_pre_cut" to PicPreCutFragment::class.java,
                "/mitefen/pic_crop" to PicCropFragment::class.java,
                "/mitefen/pic_save" to PicSaveFragment::class.java,
                "/mitefen/pic_edit" to PicEditFragment::class.java,
                // the effect screen that the pre-cut hands on to is not under test here
                "/mitefen/pic_animation" to com.mx.mitefen.photo.PageHost.NextPage::class.java
            ).forEach { (path, cls) ->
                atlas[path] = RouteMeta.build(RouteType.FRAGMENT, cls, path, "mitefen", null, -1, Int.MIN_VALUE)
            }
        }
    }

    /**
     * Built fresh before each test; only videoSavedDialogReportsTheChosenShare uses it directly,
     * while the other tests reach their fragments through the Router.
     */
    private lateinit var activity: BaseActivity

    @Before
    fun host() {
        // Registers the route table before the host activity is created and started, so later
        // Router.navigate calls can resolve the paths.
        Router.register(listOf(TestRoot()))
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    /** Runs the main looper (and lets background loads finish) until [until] holds, or briefly. */
    private fun settle(until: (() -> Boolean)? = null) {
        // With no condition the loop runs about 200 ms. With one, it stops as soon as the
        // condition holds or after 5 s, and it does not fail on timeout, so callers assert
        // afterwards.
        val deadline = System.currentTimeMillis() + if (until == null) 200 else 5_000
        do {
            // Sleeping between drains gives background threads time to post results to the main
            // looper before idle() runs them.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while (until?.invoke() != true && System.currentTimeMillis() < deadline)
    }

    /**
     * Inserts one row through the application's resolver, which reaches FakeMediaProvider once it
     * is set up for MediaStore.AUTHORITY; the _data path is built from bucket and name, and no
     * such file exists.
     */
    private fun addPhoto(name: String, added: Long, bucketId: Long, bucket: String) {
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DATA, "/sdcard/$bucket/$name")
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            // date_added sets the newest-first order the selection screens are expected to show;
            // for example b (3000), then c (2000), then a (1000).
            put(MediaStore.Images.Media.DATE_ADDED, added)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.SIZE, 1000L)
            put(MediaStore.Images.Media.BUCKET_ID, bucketId)
            put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket)
        })
    }

    /**
     * Idles the main looper so a pending navigation commits, then fails with the fragment in the
     * message unless the top fragment is an instance of cls.
     */
    private fun <T> current(cls: Class<T>): T {
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = Router.currentFragment()
        assertTrue("on top: $fragment", cls.isInstance(fragment))
        return cls.cast(fragment)!!
    }

    /**
     * Measures and lays out the list at 1080x1920 so the RecyclerView binds holders; before a
     * layout, findViewHolderForAdapterPosition has nothing to return.
     */
    private fun list(root: View, id: Int): RecyclerView = root.findViewById<RecyclerView>(id)!!.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun folderThenPhotoOpensThePreCutWithThatPhoto() {
        // Set up inside the test rather than in host, so only tests that list photos get the
        // provider and its rows.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Three photos: a and b in bucket 7 "Camera", c in bucket 9 "Screenshots".
        addPhoto("a.jpg", 1000, 7, "Camera")
        addPhoto("b.jpg", 3000, 7, "Camera")
        addPhoto("c.jpg", 2000, 9, "Screenshots")

        Router.navigate("/mitefen/select_album_folder", mapOf("type" to 0, "categoryId" to 5))
        val folders = current(AlbumFolderFragment::class.java)
        // Four entries are expected once loading ends: the camera entry, all pictures, and the two
        // folders.
        settle { (list(folders.requireView(), R.id.rv_album_folder).adapter?.itemCount ?: 0) >= 4 }
        val folderList = list(folders.requireView(), R.id.rv_album_folder)
        val folderAdapter = folderList.adapter as AlbumFolderAdapter
        // the camera entry (not for types 1 and 3), all pictures, then one entry per folder
        assertEquals(true, folderAdapter.data[0].isCamera)
        // Sorting by bucket id makes the check independent of folder order; -1 is the all-pictures
        // entry, whose count 3 is 2 + 1.
        assertEquals(listOf(-1L to 3, 7L to 2, 9L to 1), folderAdapter.data.drop(1).map { it.bucketId to it.count }.sortedBy { it.first })
        val cameraFolder = folderAdapter.data.indexOfFirst { it.bucketId == 7L }
        // The click goes to iv_img inside the item, not to the item view itself.
        folderList.findViewHolderForAdapterPosition(cameraFolder)!!.itemView.findViewById<View>(R.id.iv_img).performClick()
        settle()

        val photos = current(PicSelectFragment::class.java)
        assertEquals(7L, photos.bucketId)
        // The categoryId of 5 given to the folder screen must be carried on to the photo screen.
        assertEquals(5, photos.categoryId)
        settle { (list(photos.requireView(), R.id.rv_album).adapter?.itemCount ?: 0) >= 2 }
        val photoList = list(photos.requireView(), R.id.rv_album)
        val photoAdapter = photoList.adapter as AlbumAdapter
        // only that folder's photos, newest first
        assertEquals(listOf("b.jpg", "a.jpg"), photoAdapter.data.map { it.name })
        // Position 1 is a.jpg, the older of bucket 7's two photos.
        photoList.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_img).performClick()
        settle()

        val preCut = current(PicPreCutFragment::class.java)
        // photoPath is compared as its string form, which is what the pre-cut screen holds in
        // picPath.
        assertEquals(photoAdapter.data[1].photoPath.toString(), preCut.picPath)
        assertEquals(5, preCut.categoryId)
        assertEquals(0, preCut.type)
        assertTrue(preCut.requireView().findViewById<View>(R.id.iv_img) is CropImageView)
    }

    @Test
    fun cropAtOneToOneSavesASquareAndHandsItBack() {
        // A 400x200 source, twice as wide as tall, so a 1:1 crop has to narrow the width.
        val source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val handedBack = mutableListOf<String>()
        // Observed before navigating so the path posted on save is caught; observeForever needs no
        // lifecycle owner.
        LiveEventBus.get("update_crop_img_src", String::class.java).observeForever { handedBack.add(it) }

        Router.navigate("/mitefen/pic_crop", mapOf("picSrc" to source))
        val crop = current(PicCropFragment::class.java)
        settle()
        val root = crop.requireView()
        val ratios = list(root, R.id.rv_crop_sel)
        // Six ratio chips are expected; position 2 is taken as 1:1.
        assertEquals(6, ratios.adapter!!.itemCount)
        // "1:1" is the third chip
        ratios.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.iv_img).performClick()
        settle()
        val image = root.findViewById<CropImageView>(R.id.iv_img)
        assertTrue(image.width > 0)
        // The view is drawn into a throwaway canvas before tv_wh is read; the text is parsed as
        // two integers split by " x ".
        image.draw(Canvas(Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)))
        val size = root.findViewById<TextView>(R.id.tv_wh).text.toString().split(" x ").map { it.toInt() }
        assertEquals(size[0], size[1])

        root.findViewById<View>(R.id.tv_save).performClick()
        settle { handedBack.isNotEmpty() }
        assertEquals(1, handedBack.size)
        val saved = BitmapFactory.decodeFile(handedBack[0])
        assertNotNull(saved)
        // The saved file must be square within 3 px and at least 190 px tall, close to the
        // source's 200 px height.
        assertTrue("${saved.width}x${saved.height}", abs(saved.width - saved.height) <= 3 && saved.height >= 190)
    }

    @Test
    fun saveWritesThePictureAndShowsTheSuccessDialog() {
        // Marks external storage as mounted so getExternalFilesDir returns a directory for the
        // save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        // A 60x80 blue PNG in the cache directory is the picture handed to the save screen.
        val picture = File(app.cacheDir, "result.png")
        FileOutputStream(picture).use {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val refreshed = mutableListOf<Boolean>()
        LiveEventBus.get("refresh_pic_folder", Boolean::class.java).observeForever { refreshed.add(it) }

        Router.navigate("/mitefen/pic_save", mapOf("picPath" to picture.absolutePath, "type" to 2))
        val save = current(PicSaveFragment::class.java)
        settle()

        // leaving before saving asks first
        save.requireView().findViewById<View>(R.id.iv_back).performClick()
        settle()
        // The back-confirmation dialog is found by the tag "tip" in the save fragment's child
        // manager, and its title must be text_save_back_tip.
        val tip = save.childFragmentManager.findFragmentByTag("tip") as BackOperationTipDialog
        assertEquals(app.getString(R.string.text_save_back_tip), tip.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        // Cancel dismisses the tip and leaves the save screen open for the save that follows.
        tip.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        settle()

        save.requireView().findViewById<View>(R.id.save).performClick()
        // Waits until the success dialog is attached under the tag "save_success", which marks the
        // save as done.
        settle { save.childFragmentManager.findFragmentByTag("save_success") != null }
        // Filtering by the name prefix ignores other files in Downloads; exactly one must be
        // there, and it must decode back to the source's 60x80.
        val saved = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.listFiles()!!.filter { it.name.startsWith("xxbz_") }
        assertEquals(1, saved.size)
        val written = BitmapFactory.decodeFile(saved[0].absolutePath)
        assertEquals(60 to 80, written.width to written.height)
        // refresh_pic_folder must have fired exactly once, with true.
        assertEquals(listOf(true), refreshed)
        val dialog = save.childFragmentManager.findFragmentByTag("save_success") as DialogFragment
        assertTrue(dialog is SaveSuccessDialog)
        assertEquals("保存成功", dialog.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        // saved: back now leaves without asking
        assertTrue(save.onBackPressed().not())
    }

    /**
     * Writes a solid green PNG of the given size into the cache directory and returns the file; an
     * earlier file of the same name is overwritten.
     */
    private fun pictureFile(name: String, width: Int, height: Int): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        FileOutputStream(file).use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return file
    }

    @Test
    fun editHubOpensCropTakesTheCroppedPictureAndGoesOnToSave() {
        // A 90x120 picture opens the edit screen with every param the save screen is later checked
        // for.
        val picture = pictureFile("effect.png", 90, 120)
        Router.navigate(
            "/mitefen/pic_edit",
            mapOf("picPath" to picture.absolutePath, "type" to 2, "paramsP2" to "p2", "isCamera" to "1", "isCameraEnter" to true)
        )
        val edit = current(PicEditFragment::class.java)
        settle()

        // Tapping crop must put the crop screen on top with the edit screen's picture path.
        edit.requireView().findViewById<View>(R.id.tv_crop).performClick()
        val crop = current(PicCropFragment::class.java)
        assertEquals(picture.absolutePath, crop.picPath)

        // what the crop screen hands back becomes the picture the next steps use
        Router.back()
        settle()
        LiveEventBus.get("update_crop_img_src", String::class.java).post("/cropped.jpg")
        settle()
        assertEquals("/cropped.jpg", edit.picPath)

        // Saving must pass every param the edit screen got on to the save screen, with picPath
        // replaced by the cropped path.
        edit.requireView().findViewById<View>(R.id.tv_save).performClick()
        val save = current(PicSaveFragment::class.java)
        assertEquals("/cropped.jpg", save.picPath)
        assertEquals(2, save.type)
        assertEquals("p2", save.paramsP2)
        assertEquals("1", save.isCamera)
        assertTrue(save.isCameraEnter)
    }

    @Test
    fun preCutSavesTheCroppedPhoto() {
        // A 120x160 picture, opened as type 0 with categoryId 3.
        val picture = pictureFile("photo.png", 120, 160)
        Router.navigate("/mitefen/pic_pre_cut", mapOf("picPath" to picture.absolutePath, "type" to 0, "categoryId" to 3))
        val preCut = current(PicPreCutFragment::class.java)
        val image = preCut.requireView().findViewById<CropImageView>(R.id.iv_img)
        // Waits up to 5 s for the picture to load into the crop view, then asserts it is there.
        settle { image.drawable != null }
        assertNotNull("the photo is shown", image.drawable)
        settle()

        // Confirming must leave exactly one prefixed, decodable file in the Downloads external
        // files directory.
        preCut.requireView().findViewById<View>(R.id.tv_sure).performClick()
        settle()
        val dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        val saved = dir.listFiles()!!.filter { it.name.startsWith("xxbz_") }
        assertEquals(1, saved.size)
        assertNotNull(BitmapFactory.decodeFile(saved[0].absolutePath))
    }

    @Test
    fun videoSavedDialogReportsTheChosenShare() {
        val chosen = mutableListOf<Int>()
        // clickCallBack records each reported index; the timeline button must report 1.
        val dialog = SaveVideoSuccessDialog().apply { clickCallBack = { chosen.add(it) } }
        dialog.show(activity.supportFragmentManager, "video_saved")
        settle()
        dialog.requireView().findViewById<View>(R.id.tv_weChat_timeline).performClick()
        settle()
        assertEquals(listOf(1), chosen)
        // After the tap the dialog must no longer be added.
        assertTrue(!dialog.isAdded)
    }

    @Test
    fun draggingTheCropWindowsRightEdgeNarrowsTheCrop() {
        // The same 400x200 source as the 1:1 test.
        val source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        Router.navigate("/mitefen/pic_crop", mapOf("picSrc" to source))
        val crop = current(PicCropFragment::class.java)
        settle()
        val root = crop.requireView()
        val ratios = list(root, R.id.rv_crop_sel)
        // "free"
        ratios.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_img).performClick()
        settle()
        val image = root.findViewById<CropImageView>(R.id.iv_img)!!
        // One canvas is reused for each draw that refreshes tv_wh.
        val canvas = Canvas(Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888))
        image.draw(canvas)
        fun shown() = root.findViewById<TextView>(R.id.tv_wh)!!.text.toString().split(" x ").map { it.toInt() }
        val before = shown()

        // Edge coordinates are read after drawing; y is the window's vertical middle, so the touch
        // lands on the right edge only.
        val x = Edge.RIGHT.getCoordinate()
        val y = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2
        // Event times count up from t by 20 ms so each gesture is one ordered sequence.
        val t = SystemClock.uptimeMillis()
        // Down 5 px inside the right edge, then moves to 55 and 105 px inside: a drag of 100 px to
        // the left.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 5, y, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 55, y, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 105, y, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 105, y, 0))
        image.draw(canvas)
        val after = shown()
        // Width must drop by exactly the 100 px dragged, with height unchanged.
        assertEquals(before[0] - 100, after[0])
        assertEquals(before[1], after[1])

        // grabbing the middle moves the window without resizing it
        val left = Edge.LEFT.getCoordinate()
        // cx is the window's horizontal centre after the resize.
        val cx = (left + Edge.RIGHT.getCoordinate()) / 2
        // Down at the centre, then a 60 px move to the right.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_DOWN, cx, y, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, cx + 60, y, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, cx + 60, y, 0))
        image.draw(canvas)
        assertEquals(after, shown())
        // The left edge must shift by the full 60 px within half a pixel, while tv_wh stays as it
        // was.
        assertEquals(left + 60, Edge.LEFT.getCoordinate(), 0.5f)
    }

    @Test
    fun allPhotosScreenListsEveryFolderAndPassesTheEffectOn() {
        // Same three rows as the folder test, in a fresh provider table.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        addPhoto("a.jpg", 1000, 7, "Camera")
        addPhoto("b.jpg", 3000, 7, "Camera")
        addPhoto("c.jpg", 2000, 9, "Screenshots")

        // type 4, categoryId 12 and unLockVideo must reach the pre-cut screen unchanged.
        Router.navigate("/mitefen/select_album_all", mapOf("type" to 4, "categoryId" to 12, "unLockVideo" to true))
        val all = current(PicSelectAllFragment::class.java)
        assertEquals(4, all.type)
        settle { (list(all.requireView(), R.id.rv_album).adapter?.itemCount ?: 0) >= 3 }
        val photoList = list(all.requireView(), R.id.rv_album)
        val adapter = photoList.adapter as AlbumAdapter
        // All three photos from both buckets, newest first: b 3000, c 2000, a 1000.
        assertEquals(listOf("b.jpg", "c.jpg", "a.jpg"), adapter.data.map { it.name })

        // Position 1 is c.jpg, from bucket 9.
        photoList.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_img).performClick()
        val preCut = current(PicPreCutFragment::class.java)
        assertEquals(adapter.data[1].photoPath.toString(), preCut.picPath)
        assertEquals(12, preCut.categoryId)
        assertEquals(4, preCut.type)
        assertTrue(preCut.unLockVideo)
    }
}
