/*
 * Shows the camera tab: a banner carousel filled from the home-banner request, plus a camera
 * button, both leading to the take-camera screen once CAMERA permission is held. Either entry sets
 * fromCameraButton first, so openCamera can tag its tracking event with camera or banner.
 * requestCameraPermission opens the camera at once when permission is already granted; otherwise
 * it asks with request code 1, and onRequestPermissionsResult finishes the flow. Banner data lives
 * in one mutable list that each non-empty result refills. The first result builds the adapter, and
 * later ones reset the start position and push the list to it.
 */
package com.mx.mitefen.component

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.mx.mitefen.adapter.CameraBannerAdapter
import com.mx.mitefen.component.banner.Banner
import com.mx.mitefen.data.CameraBannerData
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import com.zm.common.util.ToastUtils

@Route(path = "/mitefen/tab_camera")
class TabCameraFragment : BaseFragment() {

    /**
     * Null until the first non-empty banner result; observeData checks this to choose between
     * building the banner and updating it.
     */
    private var bannerAdapter: CameraBannerAdapter? = null
    private var permissions: Array<String>? = null
    /**
     * The list handed to the adapter; it is cleared and refilled in place, never replaced.
     */
    private var bannerData = mutableListOf<CameraBannerData>()
    /**
     * True for the camera button and false for a type-2 banner; read only when openCamera sends
     * its tracking event.
     */
    private var fromCameraButton = true
    private fun requestCameraPermission() {
        permissions = arrayOf(
            Manifest.permission.CAMERA
        )
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // If any permission aboe not allowed by user, this condition will
            // execute every time, else your else part will work
            requestPermissions(permissions!!, 1)
        } else {
            // Permission is already held: no dialog is shown and onRequestPermissionsResult is not
            // involved.
            openCamera()
        }
    }

    private val viewModel: WallpaperViewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    private fun loadData() {
        viewModel.loadHomeBanner()
    }

    private fun hideAdFrame(){
        requireView().findViewById<FrameLayout>(R.id.frame_ad).visibility = View.GONE
    }

    private fun initBanner() {
        bannerAdapter = CameraBannerAdapter(bannerData)
        // Every banner click is tracked first; type 2 runs the camera permission flow, type 3
        // opens the secrets page with the banner link, and any other type is only tracked.
        bannerAdapter?.callBack = {
            EventTracker.track("user_action", listOf("camera","banner_click","null","null","null","null"))
            when (it.type) {
                2 -> {
                    fromCameraButton = false
                    requestCameraPermission()
                }
                3 -> {
                    router.navigate("/module_mine/index/secrets", mapOf("url" to it.link))
                }
            }
        }
        // The start position is set before the adapter here, and set again in observeData before
        // each later data update.
        requireView().findViewById<Banner>(R.id.banner).setStartPosition(2)
        requireView().findViewById<Banner>(R.id.banner).setAdapter(bannerAdapter)
        requireView().findViewById<Banner>(R.id.banner).setGalleryEffect(
            20,
            10,
            0.9f
        )
    }

    private fun initListeners() {
        with(ClickUtils) {
            requireView().findViewById<ImageView>(R.id.iv_camera).clickNoRepeat {
                fromCameraButton = true
                requestCameraPermission()
            }
        }
        requireView().findViewById<TextView>(R.id.iv_back).setOnClickListener { router.back() }
    }

    private fun observeData() {
        viewModel.homeBanners.observe(this, Observer<List<CameraBannerData>> {
            // Empty results are ignored, so the carousel keeps its current items.
            if (it.isNotEmpty()) {
                bannerData.clear()
                bannerData.addAll(it)
                if (bannerAdapter == null) {
                    initBanner()
                }else{
                    requireView().findViewById<Banner>(R.id.banner).setStartPosition(2)
                    bannerAdapter?.setData(bannerData)
                }
            }
        })
    }

    private fun openCamera() {
        // The fifth field records the entry point: camera for the button, banner otherwise.
        EventTracker.track("user_action", listOf("camera","enter_camera_click","null","null",if (fromCameraButton) "camera"
        else "banner","null"))
        router.navigate("/mitefen/take_camera")
    }

    /**
     * Returns true after router.back(), reporting the press as handled.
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
        return inflater.inflate(R.layout.fragment_tab_camera, container, false)
    }

    override fun onFragmentFirstVisible() {
        // The observer is attached before the load starts, then the click listeners are set.
        observeData()
        loadData()
        initListeners()
        doSomething()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 1, the one requestCameraPermission uses, is handled; an empty result
        // array, as when the request is cancelled, counts as a denial.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                EventTracker.track("user_action", listOf("camera","enter_camera_fail","null","null","null","null"))
                // The message tells the user the camera cannot be used without permission.
                ToastUtils.show("未授权不能使用相机")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AdLogger.log("============onResume")
    }

    override fun onVisible() {
        super.onVisible()
        AdLogger.log("============onVisible")
        // Only a frame that is not VISIBLE is set to GONE; a visible ad frame is left as it is.
        if (requireView().findViewById<FrameLayout>(R.id.frame_ad).visibility != View.VISIBLE) {
            hideAdFrame()
        }
    }

    private fun doSomething() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
