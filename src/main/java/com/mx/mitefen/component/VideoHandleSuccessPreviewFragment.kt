/*
 * Shows the screen reached after a video is made: it loads the thumbnail, pulses a hand icon,
 * hides the ad frame and wires the back and unlock buttons once the fragment first becomes
 * visible. Unlocking opens the preview-video route straight away when ads are disabled. Otherwise
 * it requests a rewarded ad and navigates only if the ad reported a reward before closing.
 * videoUrl and thumb come in as route arguments and are passed on unchanged. If the ad closes
 * while fragment state is saved, the navigation waits in pendingTasks until onResume runs it.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bravavik.android.image.ContextBitmapTransform
import com.mx.mitefen.R
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import configs.Constants

@Route(path = "/mitefen/video_make_success")
class VideoHandleSuccessPreviewFragment : BaseFragment() {

    /**
     * Filled from the "videoUrl" route argument, or empty when the argument is missing.
     */
    @Autowired
    @JvmField
    var videoUrl = ""

    @Autowired
    @JvmField
    var thumb = ""

    private val _viewModel by lazy { ViewModelProviders.of(this).get(WallpaperViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_handle_success_preview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Navigation deferred while the fragment state is saved; run on the next resume
    private var pendingTasks = arrayListOf<Runnable>()

    /**
     * Runs each deferred navigation once, then clears the list so a later resume does not repeat
     * it.
     */
    override fun onResume() {
        super.onResume()
        if (pendingTasks.isNotEmpty()) {
            for (task in pendingTasks) {
                task.run()
            }
            pendingTasks.clear()
        }
    }

    /**
     * Returning true consumes the event, so back always goes to the home route instead of the
     * previous screen.
     */
    override fun onBackPressed(): Boolean {
        navigateToHome()
        return true
    }

    private fun navigateToHome() {
        router.backTo("/mitefen/home")
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Runs on first visibility, when requireView() already has a view; the thumb URL goes
        // through ContextBitmapTransform before it is shown.
        Glide.with(this).load(thumb).apply(RequestOptions.bitmapTransform(ContextBitmapTransform(context))).into(requireView().findViewById<ImageView>(R.id.iv_img))
        bindClickListeners()
        startHandAnimation()
        hideAdFrame()
    }

    private fun hideAdFrame() {
        val frameContainerView = requireView().findViewById<FrameLayout>(R.id.frame_ad)
        frameContainerView.visibility = View.GONE
    }

    private fun startHandAnimation() {
        // Shrinks from full size to 70% around the view's centre over 1.5 s, repeating without
        // end.
        val scaleAnimation = ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).apply {
            duration = 1500
            repeatCount = Animation.INFINITE
        }
        requireView().findViewById<ImageView>(R.id.iv_hand).animation = scaleAnimation
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.iv_back).setOnClickListener {
            navigateToHome()
        }
        requireView().findViewById<TextView>(R.id.tv_unlock).setOnClickListener {
            // The same flag is checked again inside unlockAndShowAd, so both paths agree.
            if (!Constants.isAdDisabled()) {
                unlockAndShowAd()
            } else {
                openPreviewVideo()
            }
        }
    }

    private fun openPreviewVideo() {
        router.navigate("/mitefen/preview_video", mapOf(
                "videoUrl" to videoUrl,
                "thumb" to thumb))
    }

    private fun unlockAndShowAd() {
        if (Constants.isAdDisabled()) {
            openPreviewVideo()
            return
        }

        // Every failure branch below calls hideLoading, and so does onAdShow, so the indicator
        // never stays up after an outcome.
        showLoading("正在解锁中...")
        // Set by onReward and read by onAdClose, so closing the ad without a reward leaves the
        // user on this screen.
        var isRewarded = false
        // A null LiveData from requestAd goes to the final let block; a null or unsuccessful
        // result goes to the else branch, and both show the no-ad toast.
        AdViewFactory.requestAd("xx_atlas_shiyong_video")?.observe(this, Observer {
            if (it != null && it.success) {
                // The ad is rendered into adMulTop; a null loader drops to the run block below.
                AdPoolFactory.loadAd(it, requireView().findViewById<ConstraintLayout>(R.id.adMulTop))?.apply {
                    onAdShow {
                        hideLoading()
                    }
                    onNoAD {
                        hideLoading()
                        toast(R.string.noad_toast)
                    }
                    onReward {
                        isRewarded = true
                    }
                    onAdClose {
                        if (isRewarded) {
                            // When state is already saved, navigation is queued for onResume
                            // instead of running now.
                            if (childFragmentManager.isStateSaved) {
                                pendingTasks.add(Runnable {
                                    openPreviewVideo()
                                })
                            } else {
                                openPreviewVideo()
                            }
                        }
                    }
                } ?: run {
                    hideLoading()
                    toast(R.string.noad_toast)
                }
            } else {
                hideLoading()
                toast(R.string.noad_toast)
            }
        }) ?: let {
            hideLoading()
            toast(R.string.noad_toast)
        }
    }
}
