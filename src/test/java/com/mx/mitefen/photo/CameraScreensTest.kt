/*
 * Tests the camera pages through PageHost: the filter-strip camera, the face-framing camera routed
 * by type, and the camera tab with its banners and permission-gated button. Each test presses the
 * shutter or camera button, idles PageHost, and checks which route opened and which arguments went
 * with it. Setup starts the test server and mounts external storage, and the tests then check that
 * the shot files passed on exist.
 */
package com.mx.mitefen.photo

import android.Manifest
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.mx.drarono.TestServer
import com.cybeto.opengl.camera.camera.CameraGlSurfaceView
import com.cybeto.opengl.camera.filter.adapter.CameraFilterAdapter
import com.cybeto.opengl.camera.filter.helper.FilterType
import com.mx.mitefen.R
import com.mx.mitefen.component.FilterTakeCameraFragment
import com.mx.mitefen.component.TabCameraFragment
import com.mx.mitefen.component.TakeCameraFragment
import com.mx.mitefen.component.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The camera screens: the camera tab's banner and button, the filter camera and the beauty camera. */
@RunWith(RobolectricTestRunner::class)
class CameraScreensTest {

    @Before
    fun storage() {
        TestServer.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @Test
    fun takeCameraShowsThe31FiltersAppliesOneAndHandsTheShotOnWithItsIndex() {
        // Shown with no arguments, and the only route it may open is camera_handle.
        val page = PageHost.show(TakeCameraFragment(), emptyMap(), "/mitefen/camera_handle")
        val root = page.requireView().findViewById<ConstraintLayout>(R.id.cl_root)
        val camera = root.findViewById<CameraGlSurfaceView>(R.id.camera)
        val strip = root.findViewById<RecyclerView>(R.id.rv_filter)
        assertNotNull(camera)
        // The filter strip must hold 31 entries.
        assertEquals(31, strip.adapter!!.itemCount)

        // the filter button hides and shows the strip
        page.requireView().findViewById<TextView>(R.id.iv_filter).performClick()
        assertEquals(View.GONE, strip.visibility)
        page.requireView().findViewById<TextView>(R.id.iv_filter).performClick()
        assertEquals(View.VISIBLE, strip.visibility)

        // The layout at 1080x300 makes the view holder at position 2 exist, so it can be clicked.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 1080, 300)
        strip.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Position 2 gives SUNSET, and that same index is handed on as index.
        assertEquals(FilterType.SUNSET, camera.filter)

        page.requireView().findViewById<ImageView>(R.id.iv_take).performClick()
        PageHost.idle()
        val (path, args) = PageHost.opened(page)!!
        assertEquals("/mitefen/camera_handle", path)
        assertEquals(2, args.getInt("index"))
        // The index handed on maps back to the same filter in FILTER_TYPES.
        assertEquals(FilterType.SUNSET, CameraFilterAdapter.FILTER_TYPES[args.getInt("index")])
        // A non-empty file shows the shot was actually written.
        assertTrue(File(args.getString("path")!!).length() > 0)
    }

    @Test
    fun filterCameraReadsItsRouteParamsAndSendsTheShotToTheEffectScreen() {
        val page = PageHost.show(
            FilterTakeCameraFragment(),
            mapOf("type" to 0, "categoryId" to 7, "unLockVideo" to true),
            "/mitefen/pic_animation", "/mitefen/cutout", "/mitefen/select_album_all"
        )
        val root = page.requireView().findViewById<ConstraintLayout>(R.id.cl_root)
        val camera = root.findViewById<CameraGlSurfaceView>(R.id.camera)
        // Mode 1, with the framing hint as a direct TextView child of the root.
        assertEquals(1, camera.mode)
        assertTrue((0 until root.childCount).any { (root.getChildAt(it) as? TextView)?.text == "请将脸部对准相框" })

        page.requireView().findViewById<ImageView>(R.id.iv_take).performClick()
        PageHost.idle()
        val (path, args) = PageHost.opened(page)!!
        assertEquals("/mitefen/pic_animation", path)
        assertEquals(7, args.getInt("categoryId"))
        // isCamera travels as the string "2", not as a number.
        assertEquals("2", args.getString("isCamera"))
        assertTrue(args.getBoolean("unLockVideo"))
        assertTrue(File(args.getString("picPath")!!).exists())
        // leaving tore the camera view down
        assertNull(camera.getCamera(page.context))
    }

    @Test
    fun filterCameraSendsCutOutTypesToTheCutOutScreen() {
        // Type 3 with sortId 12 sends the shot to the cutout route carrying both values, unlike
        // type 0 above.
        val page = PageHost.show(FilterTakeCameraFragment(), mapOf("type" to 3, "sortId" to 12), "/mitefen/cutout")
        page.requireView().findViewById<ImageView>(R.id.iv_take).performClick()
        PageHost.idle()
        val (path, args) = PageHost.opened(page)!!
        assertEquals("/mitefen/cutout", path)
        assertEquals(12, args.getInt("sortId"))
        assertEquals(3, args.getInt("type"))
    }

    @Test
    fun cameraTabShowsTheBannersAndOpensTheCameraOncePermitted() {
        // The camera permission is granted before showing, so the click can open the camera route.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val page = PageHost.show(TabCameraFragment(), emptyMap(), "/mitefen/take_camera")
        val banner = page.requireView().findViewById<Banner>(R.id.banner)
        // the server stand-in's camera banners for pos=home_bottom
        TestServer.idleUntil(10) { banner.getAdapter() != null }
        // Four banners are expected, with the current item at position 2.
        assertEquals(4, banner.getAdapter()!!.itemCount)
        assertEquals(2, banner.getCurrentItem())

        // Nothing has opened before the click, so the route checked afterwards comes from the
        // click.
        assertFalse(page.requireActivity().supportFragmentManager.fragments.any { it is PageHost.NextPage })
        page.requireView().findViewById<ImageView>(R.id.iv_camera).performClick()
        PageHost.idle()
        assertEquals("/mitefen/take_camera", PageHost.opened(page)!!.first)
    }
}
