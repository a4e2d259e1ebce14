/*
 * Seeds a Robolectric MediaStore with five images, runs findAllPhoto and checks how it groups them
 * by day, then feeds the groups to VariousAdapter and lays them out in a RecyclerView with
 * GroupedGridLayoutManager. Data flows from the inserted rows through the asynchronous callback,
 * which fills the groups and flat lists and releases a latch, into the adapter's header and child
 * positions and finally into measured views. The order matters: the provider is registered before
 * the inserts, the latch is awaited before any assertion, and the adapter gets its data before
 * layout.
 */
package com.mx.mitefen

import android.content.ContentValues
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.bravavik.android.image.AlbumCallBack
import com.mx.drarono.MediaStoreProvider
import com.mx.mitefen.adapter.groupadapter.GroupedGridLayoutManager
import com.mx.mitefen.adapter.groupadapter.GroupedRecyclerViewAdapter
import com.mx.mitefen.adapter.groupadapter.VariousAdapter
import com.mx.mitefen.data.GroupTimePhotoList
import com.mx.mitefen.data.PhotoModel
import com.mx.mitefen.utils.findAllPhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The album tab's photos: FindTools.findAllPhoto groups the MediaStore's images by day. */
@RunWith(RobolectricTestRunner::class)
class AlbumGroupingTest {

    // noon UTC of a day, in seconds, as MediaStore keeps DATE_ADDED
    private fun noon(day: String, plusMinutes: Int = 0): Long =
        SimpleDateFormat("yyyy-MM-dd HH:mm Z").parse("$day 12:00 +0000")!!.time / 1000 + plusMinutes * 60

    /**
     * Formats epoch seconds as a day label in the default time zone, the same way on both sides of
     * each headTime check. Noon UTC stays on the same calendar day for any offset under twelve
     * hours, so the expected labels don't shift with the machine's zone.
     */
    private fun label(seconds: Long) = SimpleDateFormat("yyyy年MM月dd日").format(Date(seconds * 1000))

    @Test
    fun photosAreGroupedByDayNewestFirst() {
        // Registers MediaStoreProvider under the MediaStore authority, so the inserts below and
        // the query inside findAllPhoto reach one store; it must come before any contentResolver
        // call.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val context = RuntimeEnvironment.getApplication()
        // Five images over four days: March 1 holds two, thirty minutes apart, so one group has
        // more than one photo, and the gif sits alone on March 2.
        val photos = listOf(
            Triple("/sdcard/DCIM/a.jpg", noon("2024-03-01"), "image/jpeg"),
            Triple("/sdcard/DCIM/b.png", noon("2024-03-01", 30), "image/png"),
            Triple("/sdcard/DCIM/c.webp", noon("2024-03-03"), "image/webp"),
            Triple("/sdcard/DCIM/d.jpg", noon("2024-02-28"), "image/jpeg"),
            Triple("/sdcard/DCIM/e.gif", noon("2024-03-02"), "image/gif")
        )
        // Each Triple destructures into path, DATE_ADDED seconds and MIME type; DISPLAY_NAME is
        // the text after the last slash, for example a.jpg.
        photos.forEach { (path, added, mime) ->
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DATA, path)
                put(MediaStore.Images.Media.DISPLAY_NAME, path.substringAfterLast('/'))
                put(MediaStore.Images.Media.DATE_ADDED, added)
                put(MediaStore.Images.Media.MIME_TYPE, mime)
            })
        }

        // findAllPhoto answers through a callback, so the latch holds the test until
        // albumResultCallBack has stored both lists.
        val done = CountDownLatch(1)
        var groups: List<GroupTimePhotoList> = emptyList()
        var flat: List<PhotoModel> = emptyList()
        context.findAllPhoto(callback = object : AlbumCallBack {
            override fun albumResultCallBack(albums: List<GroupTimePhotoList>, photoList: List<PhotoModel>) {
                groups = albums
                flat = photoList
                done.countDown()
            }
        })
        // Fails after ten seconds instead of hanging if the callback never comes.
        assertTrue(done.await(10, TimeUnit.SECONDS))

        // The gif is not a photo type the album reads; the days come newest first, and inside a
        // day the photos keep the query's newest-first order.
        assertEquals(
            listOf(label(noon("2024-03-03")), label(noon("2024-03-01")), label(noon("2024-02-28"))),
            groups.map { it.headTime }
        )
        // Inside March 1 the order is newest first: b.png (12:30) comes before a.jpg (12:00).
        assertEquals(
            listOf(listOf("/sdcard/DCIM/c.webp"), listOf("/sdcard/DCIM/b.png", "/sdcard/DCIM/a.jpg"), listOf("/sdcard/DCIM/d.jpg")),
            groups.map { group -> group.dataWithHead.map { it.path } }
        )
        // The flat list joins the groups in the same order: four paths, with no gif.
        assertEquals(listOf("/sdcard/DCIM/c.webp", "/sdcard/DCIM/b.png", "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/d.jpg"), flat.map { it.path })

        // The album tab's grouped list: a header row per day, then that day's photos.
        val adapter = VariousAdapter(context)
        adapter.setNewData(groups)
        // Three day groups give three header rows, and four photos give four child rows, 7 in all.
        assertEquals(3 + 4, adapter.itemCount)
        val header = GroupedRecyclerViewAdapter.TYPE_HEADER
        val child = GroupedRecyclerViewAdapter.TYPE_CHILD
        // Positions 0 to 6 are: header 03-03, c; header 03-01, b, a; header 02-28, d.
        assertEquals(listOf(header, child, header, child, child, header, child), (0 until adapter.itemCount).map { adapter.getPositionType(it) })
        // Position 4 is a.jpg, in group 1 (March 1), where it is child 1 after b.png at child 0.
        assertEquals(1, adapter.getGroupPositionForPosition(4))
        assertEquals(1, adapter.getChildPositionForPosition(1, 4))

        // Laid out three to a row: a day's header takes the whole row and shows the day.
        val list = RecyclerView(context)
        // Three spans per row; the manager is given the adapter so it can tell header rows from
        // child rows when sizing them.
        list.layoutManager = GroupedGridLayoutManager(context, 3, adapter)
        list.adapter = adapter
        // Measuring and laying out at 1080 x 1920 makes the RecyclerView bind and place rows, so
        // view holders can be looked up by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Position 2 is the March 1 header.
        val firstHeader = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(label(noon("2024-03-01")), firstHeader.findViewById<TextView>(R.id.tv_head).text.toString())
        assertEquals(1080, firstHeader.width)
        // A child cell takes one of three spans: 1080 / 3 = 360 px.
        assertEquals(360, list.findViewHolderForAdapterPosition(3)!!.itemView.width)
    }
}
