/*
 * Shows the picture at picPath in a cropping image view and, on confirm, writes the cropped bitmap
 * to a timestamped JPEG in the app's external downloads directory, then opens the animation route
 * with that file's path. Route arguments arrive in the injected fields and are passed on
 * unchanged, except that isCamera is always sent as "1". When the fragment first becomes visible
 * it loads the preview, wires the back and confirm buttons and reports a show event. The crop
 * ratio is applied 300 ms after the image load starts.
 */
package com.mx.mitefen.component

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bravavik.android.file.FileUtils
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.tracking.EventTracker
import com.mx.mitefen.R
import com.zm.common.BaseFragment
import kotlinx.android.synthetic.main.fragment_pic_precut.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmField

@Route(path = "/mitefen/pic_pre_cut")
class PicPreCutFragment : BaseFragment() {

    /**
     * Image path handed to Glide; when empty no image is loaded, but the ratio is still set.
     */
    @Autowired
    @JvmField
    var picPath: String = ""

    /**
     * Mapped to a tracking label in reportAction and forwarded to the animation route.
     */
    @Autowired
    @JvmField
    var type: Int = 0

    @Autowired
    @JvmField
    var categoryId: Int = -1

    @Autowired
    @JvmField
    var isCameraEnter: Boolean = false

    @Autowired
    @JvmField
    var unLockVideo: Boolean = false

    /**
     * Returns true so the host treats the back press as handled after router.back().
     */
    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pic_precut, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        loadPreview()
        initClickListeners()
        reportAction("photo_cut_show")
        AdLogger.log("==================picPath=$picPath")
    }

    private fun initClickListeners() {
        requireView().findViewById<TextView>(R.id.iv_back)?.let {
            with(ClickUtils) {
                it.clickWithTrigger { router.back() }
            }
        }

        // The whole save-and-navigate step sits in one try, so any exception, including the one
        // from bitmap!! when no cropped image exists, is only logged and the user stays on this
        // screen.
        requireView().findViewById<TextView>(R.id.tv_sure)?.setOnClickListener {

            try {
                var bitmap: Bitmap? = iv_img.getCroppedImage();

                // The pattern has one-second precision, so two confirms within the same second
                // produce the same file name and write to the same file.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(
                    Date()
                )
                val cachePath =
                    requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                val fileName = "xxbz_$timeStamp.jpg"
                val file = File(cachePath, fileName)

                FileUtils.bitmap2File(file, bitmap!!)
                AdLogger.log("=============send path ====" + file.absolutePath)

                // isCamera is sent as the string "1", while the other arguments keep their own
                // types.
                router.navigate(
                    "/mitefen/pic_animation",
                    mapOf(
                        "picPath" to file.absolutePath,
                        "categoryId" to categoryId,
                        "type" to type,
                        "isCameraEnter" to isCameraEnter,
                        "isCamera" to "1",
                        "unLockVideo" to unLockVideo
                    )
                )

            } catch (e: Exception) {
                AdLogger.log(e.toString())
            }

        }

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun loadPreview() {
        if (picPath.isNotEmpty())
            Glide.with(this).load(picPath).into(iv_img)

        iv_img.postInvalidate()

        // The delayed safe call runs after the view may have been laid out, and does nothing if
        // iv_img is no longer available.
        Handler().postDelayed({
            iv_img?.setRatio(1)
        }, 300)

    }

    /**
     * isCameraEnter overrides type: with it true the source is "camera"; otherwise type 2 gives
     * "cartoon" and type 1 falls through to "null".
     */
    private fun reportAction(act: String) {
        val source = if (isCameraEnter) "camera" else when (type) {
            0 -> "aging"
            2 -> "cartoon"
            4 -> "boy&girl"
            else -> "null"
        }
        EventTracker.report(
            "user_action",
            listOf("wallpaper", act, "null", "null", source, "null")
        )
    }
}
