/*
 * Shows a progress screen while a set of photos is compressed, uploaded as a video job and polled
 * until the job reports a result. On first visibility the fragment attaches its ViewModel
 * observers, loads the first photo as a thumbnail, compresses each photo in turn to Base64 and
 * hands the whole list to uploadPicsToCreateJobId. A main-looper handler drives a simulated
 * percentage; once jobData supplies a job id, jobStarted switches that same tick chain to
 * one-second steps that also call queryTranslateStatus. resultData ends the flow: status 3 goes
 * back, and status 2 with a URL opens the success route, while an empty job id or a compression
 * error also goes back. Meanwhile a looping three-step TranslateAnimation sweeps the scan image.
 */
package com.mx.mitefen.component

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.bravavik.android.compressor.ImageCompressor
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.image.ImageUtils
import com.bravavik.android.listener.OnCompressListener
import com.bravavik.android.option.CompressOption
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.mx.mitefen.data.PicToVideoData
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import com.zm.common.util.ToastUtils
import de.hdodenhof.circleimageview.CircleImageView
import datareport.BigDataReportHelp
import java.io.File
import kotlin.jvm.JvmField

@Route(path = "/mitefen/video_animation")
class VideoAnimationFragment : BaseFragment() {

    /**
     * Scoped to this fragment and created on first use, so the observers, the compression chain
     * and the polling all share one instance.
     */
    private val viewModel: WallpaperViewModel by lazy {
        ViewModelProviders.of(this)[WallpaperViewModel::class.java]
    }

    /**
     * Always kept within 0 to 100; only the handler writes it, and it mirrors the value into
     * tv_percent and progressbar1.
     */
    private var progress = 0

    /**
     * Set to true by the jobData observer and never reset; from then on ticks come every 1000 ms
     * and each tick polls the job status.
     */
    private var jobStarted = false

    /**
     * Fake progress driver on the main looper. Message 1 adds 1 to 5 to progress and re-posts
     * itself: every 500 ms before a job id arrives, every 1000 ms after. Once progress is capped at
     * 100 it re-posts only while a job is running. Message 2 jumps straight to 100.
     */
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // Clearing first leaves at most one pending tick, so the re-post below cannot
                    // start a second, parallel chain.
                    removeCallbacksAndMessages(null)
                    progress += (1..5).random()
                    // Steps average 3, so before a job id arrives about 33 ticks at 500 ms,
                    // roughly 17 s, reach 100; without a job the chain then stops until the
                    // jobData observer posts message 1 again.
                    if (progress >= 100) {
                        progress = 100
                        if (jobStarted) {
                            sendEmptyMessageDelayed(1, 1000)
                        }
                    } else {
                        sendEmptyMessageDelayed(1, if (!jobStarted) 500 else 1000)
                    }
                    // requireView throws once the view is gone; catching here lets the tick still
                    // re-post and poll after the view is destroyed.
                    try {
                        val tvPercent = requireView().findViewById<TextView>(R.id.tv_percent)
                        tvPercent.text = progress.toString()
                        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressbar1)
                        progressBar.progress = progress
                    } catch (ignored: Exception) {

                    }
                    // Status polling runs on the tick chain, once per tick. It continues at 100
                    // until a result stops the ticks.
                    if (jobStarted) {
                        BigDataReportHelp.reportPicToVideo("ap_q")
                        viewModel.queryTranslateStatus(jobId)
                    }
                }
                2 -> {
                    removeCallbacksAndMessages(null)
                    progress = 100
                    try {
                        val tvPercent = requireView().findViewById<TextView>(R.id.tv_percent)
                        tvPercent.text = progress.toString()
                        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressbar1)
                        progressBar.progress = progress
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Empty until the jobData observer stores a non-empty id; the tick reads it only when
     * jobStarted is true, so no query is sent with an empty id.
     */
    private var jobId = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pic_animation_layout, container, false)
    }

    @Autowired
    @JvmField
    var videoData: PicToVideoData? = null

    /**
     * Path of the first photo, shared by loadThumbnail; datas are compressed from their own paths,
     * not from this field.
     */
    private var photoPath = ""

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Observers go first so that a job id produced by the compression chain is seen; photoPath
        // must be set before startScanning because loadThumbnail reads it.
        observeViewModel()
        // toString on the nullable result turns a missing value anywhere in the chain into the
        // text "null".
        photoPath = videoData?.datas?.get(0)?.photoPath.toString()
        startScanning()
        // Starts the simulated progress before any job exists; the jobData observer later replaces
        // this chain with the slower polling one.
        progressHandler.sendEmptyMessageDelayed(1, 500)
        initBackButton()
    }

    /**
     * Base64 strings in the same order as datas, appended one per successful compression and
     * uploaded as one list after the last photo.
     */
    private var compressedPaths = mutableListOf<String>()

    /**
     * Photos are compressed one at a time: onSuccess calls this again with curIndex + 1, so for
     * three paths the calls go 0, 1, 2, and at index 2 the test 2 < 2 fails and the three strings
     * are uploaded.
     */
    private fun compressPhotoAt(curIndex: Int = 0, datas: List<String>) {
        AdLogger.log("================compress path ===$photoPath=====datas.size==" + datas.size + "====curIndex===" + curIndex)
        var needCompressFilePath: String? = datas[curIndex]
        if (needCompressFilePath != null) {
            // content URIs are turned into file paths first; if that lookup gives null, nothing is
            // compressed and the chain does not advance.
            if (needCompressFilePath.startsWith("content")) {
                needCompressFilePath = ImageUtils.getPathFromUri(
                    requireContext(),
                    Uri.parse(needCompressFilePath)
                )
            }
            if (needCompressFilePath != null) {
                ImageCompressor.with(requireActivity(), File(needCompressFilePath)).setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                        AdLogger.log("================compress start")
                    }

                    override fun onSuccess(file: File) {
                        AdLogger.log("================compress finish===" + file.absolutePath)
                        compressedPaths.add(ImageUtils.fileToBase64(file.absolutePath))
                        if (curIndex < datas.size - 1) {
                            compressPhotoAt(curIndex + 1, datas)
                        } else {
                            viewModel.uploadPicsToCreateJobId(compressedPaths)
                        }
                    }

                    override fun onError(e: Throwable) {
                        AdLogger.log("================compress error ===$e")
                        // Acts only while the view still exists: it stops the ticks and the scan
                        // sweep, shows a toast and leaves the screen.
                        if (view != null) {
                            progressHandler.removeCallbacksAndMessages(null)
                            view?.findViewById<ImageView>(R.id.iv_scan)?.clearAnimation()
                            ToastUtils.show("处理失败")
                            router.back()
                        }
                    }
                }).ignoreBy(80).setOption(CompressOption()).launch()
            }
        }
    }

    private fun observeViewModel() {
        val tvScan = requireView().findViewById<TextView>(R.id.tv_scan)
        tvScan.text = "视频制作中..."
        // A non-empty job id restarts the tick chain with a 1000 ms delay and turns on polling; a
        // null value or an empty id stops the ticks and goes back.
        viewModel.jobData.observe(this, Observer {
            if (it != null && it.job_id.isNotEmpty()) {
                jobId = it.job_id
                jobStarted = true
                progressHandler.removeCallbacksAndMessages(null)
                progressHandler.sendEmptyMessageDelayed(1, 1000)
            } else {
                progressHandler.removeCallbacksAndMessages(null)
                val ivScan = requireView().findViewById<ImageView>(R.id.iv_scan)
                ivScan.clearAnimation()
                router.back()
            }
        })
        // Statuses other than 2 and 3, or status 2 with an empty URL, change nothing here, so the
        // next tick polls again.
        viewModel.resultData.observe(this, Observer {
            if (it != null) {
                AdLogger.log("=============query status ====${it.status}==============videoUrl===${it.video_url}")
                if (it.status == 3) {
                    ToastUtils.show("处理失败")
                    progressHandler.removeCallbacksAndMessages(null)
                    val ivScan = requireView().findViewById<ImageView>(R.id.iv_scan)
                    ivScan.clearAnimation()
                    router.back()
                } else if (it.status == 2 && it.video_url.isNotEmpty()) {
                    progressHandler.removeCallbacksAndMessages(null)
                    // Ticks are cleared first so that no further status queries follow the
                    // navigation; the first photo's path is passed as the thumbnail.
                    router.navigate(
                        "/mitefen/video_make_success",
                        mapOf(
                            "videoUrl" to it.video_url,
                            "thumb" to "${videoData!!.datas[0].photoPath}"
                        )
                    )
                }
            }
        })
    }

    /**
     * 图片大小重新计算
     */
    private fun startScanning() {
        loadThumbnail()
        if (videoData != null) {
            if (videoData?.datas?.isNotEmpty() == true) {
                // The string template turns each photoPath into text, so a null path becomes
                // "null" rather than being dropped.
                compressPhotoAt(curIndex = 0, datas =videoData!!.datas.map { "${it.photoPath}"} )
            } else {
                progressHandler.removeCallbacksAndMessages(null)
                router.back()
            }
        } else {
            progressHandler.removeCallbacksAndMessages(null)
            router.back()
        }

        // a1, a2 and a3 form a loop through their onAnimationEnd listeners: Y moves from 0 to 0.25
        // of the parent's height, then to -0.25, then back to 0, with X fixed at 0; each step
        // lasts 1000 ms, so one full sweep takes 3 s.
        var a1: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.25f
        )
        var a2: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0.25f, TranslateAnimation.RELATIVE_TO_PARENT, -0.25f
        )
        var a3: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
            TranslateAnimation.RELATIVE_TO_PARENT, -0.25f, TranslateAnimation.RELATIVE_TO_PARENT, 0f
        )
        a3.repeatMode = Animation.RESTART
        a3.interpolator = LinearInterpolator()
        a3.duration = 1000
        // fillAfter holds the end position during the handoff, and each next step starts from that
        // same position, so the sweep has no jump.
        a3.fillAfter = true
        a3.isFillEnabled = true
        a3.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // view is null after the view is destroyed, so the loop simply stops there.
                val ivScan = view?.findViewById<ImageView>(R.id.iv_scan)
                ivScan?.startAnimation(a1)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        a2.repeatMode = Animation.RESTART
        a2.interpolator = LinearInterpolator()
        a2.duration = 1000
        a2.fillAfter = true
        a2.isFillEnabled = true
        a2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                val ivScan = view?.findViewById<ImageView>(R.id.iv_scan)
                ivScan?.startAnimation(a3)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        a1.repeatMode = Animation.RESTART
        a1.interpolator = LinearInterpolator()
        a1.duration = 1000
        a1.fillAfter = true
        a1.isFillEnabled = true
        a1.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                val ivScan = view?.findViewById<ImageView>(R.id.iv_scan)
                ivScan?.startAnimation(a2)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        val ivScan = view?.findViewById<ImageView>(R.id.iv_scan)
        // Only the first step is started here; the listeners keep the cycle going from then on.
        ivScan?.startAnimation(a1)
    }


    /**
     * 设置背景缩略图
     */
    private fun loadThumbnail() {
        // Glide is bound to this fragment's lifecycle; it reads photoPath, so it must run after
        // onFragmentFirstVisible has set that field.
        com.bumptech.glide.Glide.with(this)
            .load(photoPath)
            .into(requireView().findViewById<CircleImageView>(R.id.ivImg))
    }

    override fun onBackPressed(): Boolean {
        // Pending ticks are not removed here; onDestroyView clears them when the view goes away.
        router.back()
        return true
    }

    override fun onDestroyView() {
        // Pausing Lottie and clearing the handler before super stops the tick chain, and with it
        // the status polling, once the view is gone.
        val lottie = requireView().findViewById<LottieAnimationView>(R.id.animation_view)
        lottie.pauseAnimation()
        progressHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun initBackButton() {
        // with(ClickUtils) makes ClickUtils the receiver, so its member extension clickNoRepeat
        // can be called on the back view.
        with(ClickUtils) {
            requireView().findViewById<TextView>(R.id.iv_back).clickNoRepeat {
                router.back()
            }
        }
    }
}
