/*
 * Camera screen that builds a GL camera preview and a horizontal filter strip in code the first
 * time it becomes visible, and places them in the root ConstraintLayout between the app bar and
 * the bottom panel. Buttons for lens switch, back, album, capture and filter toggle are wired to
 * those views, and each click reports a "user_action" event. Picking a filter records its position
 * in FILTER_TYPES. Capturing saves the bitmap to a file, then routes to the handling screen with
 * the file path and that position. Hiding releases the camera and removes both views, and the next
 * onVisible builds them again.
 */
package com.mx.mitefen.component

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bravavik.android.camera.OpenGlCameraSdk
import com.bravavik.android.image.WallpaperUtils
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.tracking.EventTracker
import com.mx.mitefen.R
import com.mx.mitefen.utils.getLatestThumbnail
import com.cybeto.opengl.camera.camera.CameraGlSurfaceView
import com.cybeto.opengl.camera.filter.adapter.CameraFilterAdapter
import com.cybeto.opengl.camera.filter.helper.FilterType
import com.zm.common.BaseFragment
import com.zm.common.util.ScreenUtils
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/mitefen/take_camera")
class TakeCameraFragment : BaseFragment() {

    private var cameraView: CameraGlSurfaceView? = null
    private var filterRecyclerView: RecyclerView? = null
    private var filterAdapter: CameraFilterAdapter? = null
    var surfaceTexture: SurfaceTexture? = null
    /**
     * When false, the next onVisible calls initViews again. The album and capture clicks set it
     * false, and onHidden leaves it false once the views exist.
     */
    private var refreshOnVisible: Boolean = true
    /**
     * Position of the last selected filter in CameraFilterAdapter.FILTER_TYPES, sent as "index"
     * with a captured photo; onHidden resets it to 0.
     */
    private var filterIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_take_camera, container, false)
        return rootView
    }

    /**
     * The SDK mode is set before initViews constructs the CameraGlSurfaceView; initViews relies on
     * requireView, so it must run after onCreateView.
     */
    override fun onFragmentFirstVisible() {
        OpenGlCameraSdk.getInstance().setMode(1)
        initViews()
        onCameraReady()
    }

    private fun initViews() {
        addCameraViews()
        setupFilterList()
        setupClickListeners()
    }

    private fun addCameraViews() {
        val context = this.context
        // 创建相机视图容器
        cameraView = CameraGlSurfaceView(context, 0)
        // Height 0 with both vertical constraints means match-constraints, so the preview
        // stretches from below app_bar to above cl_bottom.
        with(cameraView!!) {
            id = R.id.camera
            val cla = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                0
            )
            with(cla) {
                bottomToTop = R.id.cl_bottom
                topToBottom = R.id.app_bar
            }
            layoutParams = cla
        }

        // 创建滤镜控件
        filterRecyclerView = RecyclerView(context!!).apply {
            id = R.id.rv_filter
            setPadding(0, ScreenUtils.dp2px(6f), 0, 0)
            background = ContextCompat.getDrawable(context, R.color.color_ff171719)
            val cla = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dp2px(106f),
            )
            // Only the bottom is constrained, so the 106dp strip sits directly above cl_bottom and
            // overlaps the lower part of the preview.
            with(cla) {
                bottomToTop = R.id.cl_bottom
            }
            layoutParams = cla
        }

        // The strip is added after the preview, so it is drawn on top of it; the anchors app_bar
        // and cl_bottom must already exist in this layout.
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).apply {

            addView(cameraView)
            addView(filterRecyclerView)
        }
    }

    private fun setupFilterList() {
        filterRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // The adapter is kept across rebuilds unless onHidden has cleared it, in which case a
            // fresh one is created.
            if (filterAdapter == null) {
                filterAdapter = CameraFilterAdapter(context)
            }
            adapter = filterAdapter
            filterAdapter?.setListener(object : CameraFilterAdapter.OnFilterSelectedListener {
                override fun onFilterSelected(type: FilterType) {
                    // Matches by name; for example, choosing the third entry sets filterIndex to
                    // 2, and a name not in the list leaves the previous index.
                    for (i in CameraFilterAdapter.FILTER_TYPES.indices) {
                        if (CameraFilterAdapter.FILTER_TYPES[i].name == type.name) {
                            filterIndex = i
                            break
                        }
                    }
                    reportAction("lvjing_camera_click")

                    cameraView?.setFilter(type)
                }
            })
        }
    }

    private fun onCameraReady() {
    }

    /**
     * Runs on every initViews, so each rebuild replaces the previous click listeners on these
     * buttons.
     */
    private fun setupClickListeners() {
        requireView().apply {
            findViewById<TextView>(R.id.iv_switch).setOnClickListener {
                reportAction("camera_lens_click")

                cameraView?.switchCamera()
            }

            findViewById<TextView>(R.id.iv_back).setOnClickListener {
                goBack()
            }

            findViewById<CircleImageView>(R.id.iv_album).setOnClickListener {
                // The next screen hides this one, whose views are then removed, so the rebuild
                // flag is cleared for the return.
                refreshOnVisible = false
                reportAction("camera_photo_click")
                router.navigate(
                    "/mitefen/select_album_folder",
                    mapOf("isCameraEnter" to true),
                )
            }

            findViewById<ImageView>(R.id.iv_take).setOnClickListener {
                refreshOnVisible = false
                reportAction("camera_use_click")
                cameraView?.takePicture(object : CameraGlSurfaceView.OnTakePictureListener {
                    override fun onTakePicture(origin: Bitmap?, i: Int, texture: SurfaceTexture?) {
                        surfaceTexture = texture
                        AdLogger.log("================index==$i====mindex===${filterIndex}")
                        val context = this@TakeCameraFragment.context!!
                        // Only the second callback acts: it receives the saved path, and
                        // navigation happens solely for a non-null, non-empty path, on the main
                        // dispatcher.
                        WallpaperUtils.saveBitmapToFile(context, origin!!, {

                        }, { path ->
                            GlobalScope.launch(Dispatchers.Main) {
                                if (!path.isNullOrEmpty()) {
                                    router.navigate(
                                        "/mitefen/camera_handle",
                                        mapOf("path" to path, "index" to filterIndex),
                                    )
                                }
                            }
                            AdLogger.log("")
                        })
                    }
                })
            }

            findViewById<TextView>(R.id.iv_filter).setOnClickListener {
                reportAction("lvjing_camera_click")
                filterRecyclerView?.apply {
                    // A visible strip becomes GONE and a strip in any other state becomes VISIBLE.
                    isVisible = !(visibility == View.VISIBLE)
                }
            }
        }
    }

    private fun goBack() {
        reportAction("back_home")
        router.back()
    }

    override fun onVisible() {
        super.onVisible()
        AdLogger.log("=============onVisible")
        // The first appearance is built by onFragmentFirstVisible; later rebuilds happen here
        // after onHidden removed the views.
        if (!refreshOnVisible) {
            initViews()
        }
    }

    override fun onResume() {
        super.onResume()
        AdLogger.log("=============onResume")
    }

    override fun onHidden() {
        super.onHidden()
        AdLogger.log("=============onHidden")
        // The camera is released before the views are detached, and filter state is reset so a
        // rebuilt screen starts on the first filter.
        cameraView?.getCamera(context)?.also {
            it.release()
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).apply {
            this.removeView(this@TakeCameraFragment.cameraView)
            this.removeView(this@TakeCameraFragment.filterRecyclerView)
        }
        filterIndex = 0
        filterAdapter = null
        // cameraView is not cleared above, so once views were built this evaluates to false and
        // forces a rebuild on the next onVisible.
        refreshOnVisible = cameraView == null
    }

    private fun loadRecentlyBitmap() {
        // Uses the application context for the background lookup; the thumbnail is read on IO and
        // loaded into the album button on main only if the view still exists.
        val appContext = context?.applicationContext ?: return
        GlobalScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                getLatestThumbnail(appContext)
            }
            withContext(Dispatchers.Main) {
                val v = view ?: return@withContext
                Glide.with(this@TakeCameraFragment)
                    .load(bitmap)
                    .into(v.findViewById<CircleImageView>(R.id.iv_album))
            }
        }
    }

    private fun reportAction(act: String) {
        // The event payload is always six strings: "camera", the action, and four "null"
        // placeholders.
        EventTracker.track(
            "user_action",
            listOf("camera", act, "null", "null", "null", "null"),
        )
    }

    override fun onBackPressed(): Boolean {
        goBack()
        // Returning true consumes the back press after routing back through goBack.
        return true
    }
}
