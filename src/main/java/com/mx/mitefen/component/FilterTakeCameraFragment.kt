/*
 * Shows a camera preview with an oval face overlay and a hint label above it, then sends the
 * captured photo to a follow-up page chosen by the routed type. All three views are built in code
 * and added to the cl_root ConstraintLayout. The isActive flag links the lifecycle callbacks:
 * onHidden, onPause and the album and shutter clicks set it false, and onStart or onVisible then
 * rebuild the views and listeners. The routed fields are passed on to the cutout,
 * picture-animation and album pages.
 */
package com.mx.mitefen.component

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.camera.OpenGlCameraSdk
import com.bravavik.android.image.ClickUtils.clickNoRepeat
import com.bravavik.android.image.WallpaperUtils
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.mx.mitefen.utils.getLatestThumbnail
import com.cybeto.opengl.camera.camera.CameraGlSurfaceView
import com.zm.common.BaseFragment

import datareport.BigDataReportHelp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 美化拍摄页面
 */
@Route(path = "/mitefen/filter_take_camera")
class FilterTakeCameraFragment : BaseFragment() {

    /**
     * Created again on every createViews call and removed from cl_root on each teardown, so each
     * field refers to the most recently added instance.
     */
    private var cameraView: CameraGlSurfaceView? = null
    private var ovalImage: ImageView? = null
    private var hintView: TextView? = null

    /**
     * Picks the page opened after a capture: 1 or 3 opens cutout, and any other value, including
     * the default 0, opens pic_animation. It is also passed to the album page and to the show
     * report.
     */
    @JvmField
    @Autowired
    var type: Int = 0

    /**
     * Passed through unchanged to the picture-animation and album pages.
     */
    @JvmField
    @Autowired
    var unLockVideo = false

    /**
     * Sent only to the cutout and album pages; -1 when the route supplies none.
     */
    @JvmField
    @Autowired
    var sortId: Int = -1

    /**
     * Sent only to the picture-animation and album pages; -1 when the route supplies none.
     */
    @JvmField
    @Autowired
    var categoryId: Int = -1
    private var isActive = true // 为 false 时，页面再次可见需重新创建相机视图

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_take_camera, container, false)
    }

    /**
     * Both this and the back button end in navigateBack, and this always returns true.
     */
    override fun onBackPressed(): Boolean {
        navigateBack()
        return true
    }

    /**
     * The first build of the views happens here. isActive starts true, so the earlier onStart does
     * not build them a second time.
     */
    override fun onFragmentFirstVisible() {
        val openGlCameraSdk = OpenGlCameraSdk.getInstance()
        openGlCameraSdk.setMode(1)
        initializeView()
        this.prepareFirstVisible()
        BigDataReportHelp.reportFilterShow(type)
    }

    override fun onVisible() {
        super.onVisible()
        AdLogger.log("=============onVisible")
        if (!isActive) {
            initializeView()
        }
    }

    /**
     * Releases the camera before its view is detached. Setting isActive false makes the next
     * onVisible or onStart rebuild everything.
     */
    override fun onHidden() {
        super.onHidden()
        AdLogger.log("=============onHidden")
        isActive = false
        cameraView?.getCamera(context)?.release()
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).removeView(cameraView)
        requireView().findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(ovalImage)
        requireView().findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(hintView)
    }

    override fun onResume() {
        super.onResume()
        AdLogger.log("=============onResume")
    }

    /**
     * Same teardown as onHidden, so a later onStart recreates the preview with a fresh camera
     * view.
     */
    override fun onPause() {
        super.onPause()
        AdLogger.log("=============onPause")
        isActive = false
        cameraView?.getCamera(context)?.release()
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).removeView(cameraView)
        requireView().findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(ovalImage)
        requireView().findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(hintView)
    }

    override fun onStart() {
        super.onStart()
        AdLogger.log("=============onStart")
        if (!isActive) {
            initializeView()
        }
    }

    /**
     * Uses view?. so teardown is skipped when there is no view. Unlike onPause it leaves isActive
     * unchanged.
     */
    override fun onStop() {
        super.onStop()
        cameraView?.getCamera(context)?.release()
        view?.findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(cameraView)
        view?.findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(ovalImage)
        view?.findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(hintView)
    }

    /**
     * Tears down before super, while the fragment's view can still be looked up.
     */
    override fun onDestroyView() {
        cameraView?.getCamera(context)?.release()
        view?.findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(cameraView)
        view?.findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(ovalImage)
        view?.findViewById<ConstraintLayout>(R.id.cl_root)?.removeView(hintView)
        super.onDestroyView()
    }

    private fun prepareFirstVisible() {
    }

    /**
     * 创建view
     */
    private fun createViews() {
        // Width MATCH_PARENT and height 0 with top and bottom constraints make the preview fill
        // the band between app_bar and cl_bottom.
        cameraView = CameraGlSurfaceView(context, 1)
        cameraView!!.id = R.id.camera
        val param = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
        param.bottomToTop = R.id.cl_bottom
        param.topToBottom = R.id.app_bar
        cameraView?.layoutParams = param

        // The overlay shares the preview's vertical band, inset by raw pixel margins of 50 at each
        // side, 60 at the top and 80 at the bottom.
        ovalImage = ImageView(context)
        ovalImage?.setImageResource(R.drawable.icon_oval)
        val params: ConstraintLayout.LayoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        params.bottomToTop = R.id.cl_bottom
        params.topToBottom = R.id.app_bar
        params.marginStart = 50
        params.marginEnd = 50
        params.topMargin = 60
        params.bottomMargin = 80
        ovalImage?.layoutParams = params

        // A fixed text string shown in white at 16sp, centred.
        hintView = TextView(context)
        hintView?.text = "${"\u8bf7\u5c06\u8138\u90e8\u5bf9\u51c6\u76f8\u6846"}"
        hintView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        hintView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        hintView?.gravity = Gravity.CENTER
        val hintLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Bottom-anchored 10px above cl_bottom, so the label sits at the lower edge of the preview
        // band.
        hintLayoutParams.bottomToTop = R.id.cl_bottom
        hintLayoutParams.bottomMargin = 10
        hintView?.layoutParams = hintLayoutParams

        // Added in this order, the oval and hint are later children and draw on top of the
        // preview.
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).addView(cameraView)
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).addView(ovalImage)
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).addView(hintView)
    }

    /**
     * 返回上一页面
     */
    private fun navigateBack() {
        router.back()
    }

    /**
     * 每次初始化页面，先创建view
     */
    private fun initializeView() {
        // Views must exist before setupListeners, because the switch and shutter handlers call
        // into cameraView.
        createViews()
        isActive = true
        setupListeners()
    }

    /**
     * Runs on every rebuild, attaching handlers again to the same static buttons in the layout.
     * The handlers read cameraView when clicked, so they reach the newest instance.
     */
    private fun setupListeners() {
        // 切换前后置摄像头视图
        requireView().findViewById<TextView>(R.id.iv_switch).clickNoRepeat {
            cameraView?.switchCamera()
        }

        // 美化后退
        requireView().findViewById<TextView>(R.id.iv_back).clickNoRepeat {
            navigateBack()
        }

        // 美化相册
        requireView().findViewById<TextView>(R.id.iv_album).clickNoRepeat {
            // Marks the page inactive so coming back from the album rebuilds the camera view.
            isActive = false
            navigateToAlbum()
        }

        // 点击拍照
        requireView().findViewById<ImageView>(R.id.iv_take).setOnClickListener {
            isActive = false
            // The listener receives the captured bitmap. Only the bitmap is used; the camera type
            // and surface are ignored.
            cameraView?.takePicture(object : CameraGlSurfaceView.OnTakePictureListener {
                override fun onTakePicture(bitmap: Bitmap, glCameraType: Int, surface: SurfaceTexture?) {
                    // Of the two callbacks, only the second does work. It receives the saved path
                    // as it, which is checked for null or empty before any navigation.
                    WallpaperUtils.saveBitmapToFile(
                        requireContext(),
                        bitmap,
                        {
                        },
                        {
                            // Navigation is posted to the main thread. An empty or null path
                            // leaves the user on this page with no feedback.
                            GlobalScope.launch(context = Dispatchers.Main) {
                                if (!it.isNullOrEmpty()) {
                                    when (type) {
                                        1,
                                        3,
                                        -> {
                                            // 前往抠图页面
                                            router.navigate(
                                                "/mitefen/cutout", mapOf(
                                                    "sortId" to sortId,
                                                    "picPath" to it,
                                                    "type" to type
                                                )
                                            )
                                        }

                                        else -> {
                                            // 前往图片动画页面
                                            router.navigate(
                                                "/mitefen/pic_animation", mapOf(
                                                    "picPath" to it!!,
                                                    "categoryId" to categoryId,
                                                    "type" to type,
                                                    "isCamera" to "2",
                                                    "unLockVideo" to unLockVideo
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            AdLogger.log("")
                        }
                    )
                }
            })
        }
    }

    /**
     * 美化相册，默认跳转相册
     */
    private fun navigateToAlbum() {
        // Passes all four routed values on, so the album flow can continue with the same type,
        // category and sort.
        router.navigate(
            "/mitefen/select_album_all", mapOf(
                "categoryId" to categoryId,
                "type" to type,
                "unLockVideo" to unLockVideo,
                "sortId" to sortId
            )
        )
    }

    /**
     * Returns at once when the fragment has no context. It loads the latest thumbnail on the IO
     * dispatcher, then switches to the main dispatcher without using the result.
     */
    private fun loadRecentlyBitmap() {
        val appContext = context?.applicationContext ?: return
        GlobalScope.launch {
            val thumbnail = withContext(Dispatchers.IO) {
                // 获取最近一张图片的缩略图
                getLatestThumbnail(appContext)
            }

            // 切回主线程
            withContext(Dispatchers.Main) {
            }
        }
    }

}
