/*
 * Shows a scanning screen for a chosen photo while the view model processes it, then saves the
 * result and routes onward. On first visibility it observes picFace, sends the photo as base64 to
 * preHandlePic, loops a scan-line animation and starts a main-thread handler that raises a
 * percentage in random steps. A non-empty picFace result is decoded into resultBitmap, and a
 * what=2 message sets progress to 100, saves the bitmap and navigates to one of two routes picked
 * by unLockVideo. A null or empty result cancels the timer and goes back. The handler, the
 * observer and the save step share progress, resultBitmap and picPath.
 */
package com.mx.mitefen.component

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.image.ImageUtils
import com.bravavik.android.file.ImageSaver
import com.mx.mitefen.R
import com.mx.mitefen.data.PicFaceData
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Route(path = "/mitefen/pic_animation")
class PicAnimationFragment : BaseFragment() {
    /**
     * Displayed percentage from 0 to 100. If what=1 ticks reach 100 first, ticking stops and the
     * screen waits at 100 until what=2 arrives.
     */
    private var progress = 0

    /**
     * Input image path, read by loadImage and preHandlePic. saveBitmapAndNavigate later overwrites
     * it with the saved file's path.
     */
    @Autowired
    @JvmField
    var picPath: String = ""

    @Autowired
    @JvmField
    var categoryId: Int = -1

    @Autowired
    @JvmField
    var isCamera: String = "1"

    /**
     * When isCameraEnter is false, this picks the tracking area label in reportAction.
     */
    @Autowired
    @JvmField
    var type = 0
    @Autowired
    @JvmField
    var isCameraEnter = false

    // 是否解锁
    @Autowired
    @JvmField
    var unLockVideo = false

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    /**
     * Keeps the incoming picPath, so the next screen gets both the input path and the saved path.
     */
    private var originPath = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pic_animation_layout, container, false)
    }

    /**
     * The observer is attached before processing is requested. originPath is captured before
     * picPath can change. The first progress tick follows after 500 ms.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        observeViewModel()

        // For a non-null String this is an emptiness check. An empty picPath leaves originPath as
        // "".
        if (picPath.isNullOrEmpty().not()) {
            originPath = picPath
        }

        startScanAnimation()
        reportAction("image_processing_show")

        //开启进度条计时器
        progressHandler.sendEmptyMessageDelayed(1, 500)

        initBackListener()
    }


    override fun onDestroyView() {
        // The animation is paused before super, while requireView still returns the view.
        requireView().findViewById<LottieAnimationView>(R.id.animation_view).pauseAnimation()
        super.onDestroyView()
    }

    /**
     * Three 1-second legs move the scan line from 0 to 0.25 of the parent's height, then to -0.25,
     * then back to 0. Each leg's end listener starts the next, so one loop lasts 3 s. fillAfter
     * holds the line in place between legs. The listeners use the nullable view, so the loop stops
     * quietly once the view is gone.
     */
    private fun startScanAnimation() {
        loadImage()
        // The result is not returned here. It arrives later through the picFace observer.
        viewModel.preHandlePic(categoryId, ImageUtils.fileToBase64(picPath))

        val upAnimation = TranslateAnimation(
            TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.25f
        )
        val downAnimation = TranslateAnimation(
            TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.25f, TranslateAnimation.RELATIVE_TO_PARENT, -0.25f
        )
        val backAnimation = TranslateAnimation(
            TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
            TranslateAnimation.RELATIVE_TO_PARENT, -0.25f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
        )
        backAnimation.apply {
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
            duration = 1000
            isFillEnabled = true
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    view?.findViewById<ImageView>(R.id.iv_scan)?.startAnimation(upAnimation)
                }

                override fun onAnimationStart(animation: Animation?) {}
            })
        }
        downAnimation.apply {
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
            duration = 1000
            isFillEnabled = true
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    view?.findViewById<ImageView>(R.id.iv_scan)?.startAnimation(backAnimation)
                }

                override fun onAnimationStart(animation: Animation?) {}
            })
        }
        upAnimation.apply {
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
            duration = 1000
            isFillEnabled = true
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    view?.findViewById<ImageView>(R.id.iv_scan)
                        ?.startAnimation(downAnimation)
                }

                override fun onAnimationStart(animation: Animation?) {}
            })
        }

        // Starts the loop with the upward leg.
        requireView().findViewById<ImageView>(R.id.iv_scan)?.startAnimation(upAnimation)
    }

    private fun loadImage() {
        Glide.with(this)
            .load(picPath)
            .into(requireView().findViewById<CircleImageView>(R.id.ivImg))
    }

    /**
     * Set by the picFace observer and consumed only by the what=2 branch.
     */
    private var resultBitmap: Bitmap? = null

    private val progressHandler: Handler = object : android.os.Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // Clearing pending messages before rescheduling keeps at most one tick chain
                // queued.
                removeCallbacksAndMessages(null)
                // Each tick adds 1 to 10 and repeats every 300 ms. For example, 95 + 7 = 102 is
                // clamped to 100, and no further tick is sent.
                progress += (1..10).random()
                if (progress >= 100) {
                    progress = 100
                } else {
                    sendEmptyMessageDelayed(1, 300)
                }
                // The empty catch absorbs the exception requireView throws when a message arrives
                // after the view is destroyed.
                try {
                    requireView().findViewById<TextView>(R.id.tv_percent).text = "$progress"
                    requireView().findViewById<ProgressBar>(R.id.progressbar1).progress = progress
                } catch (e: Exception) {
                }
            } else if (msg.what == 2) {
                removeCallbacksAndMessages(null)
                progress = 100
                //准备好了之派送刷新进度
                try {
                    requireView().findViewById<TextView>(R.id.tv_percent).text = "$progress"
                    requireView().findViewById<ProgressBar>(R.id.progressbar1).progress = progress
                    // This is the only place that navigates forward, and it happens only when a
                    // decoded bitmap exists.
                    resultBitmap?.let { saveBitmapAndNavigate(it) }
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun initBackListener() {
        with(ClickUtils) {
            requireView().findViewById<TextView>(R.id.iv_back).clickWithTrigger {
                router.back()
            }
        }
    }

    private fun observeViewModel() {
        viewModel.picFace.observe(this, Observer<PicFaceData> {

            // On success, pending ticks are dropped and completion is posted 300 ms later.
            // Otherwise the timer and scan line stop and the screen goes back.
            if (it != null && it.image.length > 0) {
                resultBitmap = ImageUtils.decodeBase64ToBitmap(it!!.image)
                //准备好了之派送刷新进度
                progressHandler.removeCallbacksAndMessages(null)
                progressHandler.sendEmptyMessageDelayed(2, 300)
            } else {
                progressHandler.removeCallbacksAndMessages(null)
                requireView().findViewById<ImageView>(R.id.iv_scan).clearAnimation()
                router.back()
            }
        })
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }

    private fun reportAction(act: String) {
        // Camera entry overrides type. Otherwise types 0, 2 and 4 map to labels and any other
        // value gives the text "null". For example, type 2 with isCameraEnter false gives
        // "cartoon".
        val area = if (isCameraEnter) {
            "camera"
        } else {
            when (type) {
                0 -> "aging"
                2 -> "cartoon"
                4 -> "boy&girl"
                else -> "null"
            }
        }
        // The field order is fixed: category, action, two "null" placeholders, area, then
        // isCamera.
        EventTracker.track(
            "user_action",
            listOf("wallpaper", act, "null", "null", area, isCamera)
        )
    }

    private fun saveBitmapAndNavigate(bitmap: Bitmap) {
        // The timestamp has second resolution, so two saves within the same second get the same
        // file name.
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
        val currentDateandTime = sdf.format(Date())
        val file = File(
            requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "xxbz_$currentDateandTime.jpg"
        )
        // Saving comes before picPath is reassigned, because both routes receive the saved path.
        ImageSaver.saveBitmap(file, bitmap)

        picPath = file.toString()

        // When unLockVideo is true, the multi-effect route is opened with selectOne set. Otherwise
        // the preview route is opened. Both carry the new picPath and the originPath.
        if (unLockVideo) {
            router.navigate(
                "/mitefen/pic_multi_effect",
                mapOf(
                    "picPath" to picPath,
                    "originPath" to originPath,
                    "categoryId" to categoryId,
                    "type" to type,
                    "isCamera" to isCamera,
                    "isCameraEnter" to isCameraEnter,
                    "selectOne" to true
                )
            )
        } else {
            router.navigate(
                "/mitefen/pic_handle_success_preview",
                mapOf(
                    "picPath" to picPath,
                    "type" to type,
                    "categoryId" to categoryId,
                    "originPath" to originPath,
                    "isCamera" to isCamera,
                    "isCameraEnter" to isCameraEnter
                )
            )
        }
    }


    private fun animateProgress(progressBar: ProgressBar, progress: Int) {
        // Animates the bar's progress property to the target value over 200 ms, easing in and out.
        val animation = ObjectAnimator.ofInt(progressBar, "progress", progress)
        animation.duration = 200
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()
    }
}
