/*
 * Shows a horizontally paged, one-item-at-a-time carousel of camera backgrounds and leads the user
 * from a chosen background to the filter camera. Tapping "do same" or an adapter item asks the
 * view model for a check, and each check result starts a rewarded-video gate, then a
 * camera-permission request, then navigation that carries the snapped background's id. Scroll
 * callbacks keep the snapped page, its background and the per-page banner-ad state in step, so the
 * backgrounds list, the parallel item list and the last position must all describe the same page.
 * Work that would touch fragments after state is saved is queued and run on the next resume.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.mx.mitefen.adapter.BannerCutOutAdapter
import com.mx.mitefen.data.CameraBg
import com.mx.mitefen.data.TempCutOutData
import com.mx.mitefen.utils.ReverseButtonAnimUtils
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.ToastUtils

import configs.Constants
import configs.getConfigPreferences

import data.AdDialogData

import kotlin.jvm.JvmField

@Route(path = "/mitefen/banner_cut_out")
class BannerCutOutFragment : BaseFragment() {
    /**
     * Marked for ARouter field injection; it is the page the carousel opens on and the centre of
     * the positions that trigger banner requests.
     */
    @Autowired
    @JvmField
    var index: Int = 0

    /**
     * Created once and kept, so a second call to initRecyclerView reuses the same adapter.
     */
    private var adapter: BannerCutOutAdapter? = null
    /**
     * Latest scroll state from the listener; the banner callback reads it to choose between
     * showing at once and queueing in adDialogs.
     */
    private var mScrollState: Int = 0
    /**
     * Index of the snapped page; a new snap is detected only when it differs from this value.
     */
    @Volatile
    private var lastPosition: Int = 0
    /**
     * Background of the snapped page; it stays null until the first list arrives, and while it is
     * null taps and navigation do nothing.
     */
    private var currentBg: CameraBg? = null
    private var bgList = mutableListOf<CameraBg>()
    /**
     * Parallel to bgList with one entry per background; each entry's adData marks a banner that is
     * in flight or shown for that position.
     */
    private var tempList = mutableListOf<TempCutOutData>()
    /**
     * Counts idle stops at trigger positions; only the first two of them call loadBannerAd.
     */
    private var count = 0
    /**
     * Banners that finished loading mid-scroll; at the next idle stop only the first is shown and
     * the rest are dropped.
     */
    private var adDialogs = mutableListOf<AdDialogData>()
    private val mViewModel: WallpaperViewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }
    /**
     * Runnables held back while state is saved; runPendingTasks runs and empties them.
     */
    private var pendingTasks = ArrayList<Runnable>()
    /**
     * With ads on and a valid script, the camera flow waits for a rewarded video; any failure to
     * get an ad enables btnFreeUse again and shows the no-ad toast. With ads off it goes straight
     * to the permission request.
     */
    private fun showVideoAd() {
        if (!Constants.isAdDisabled()
            && AdConfigManager.hasValidScripts("xx_cut_shiyong_video")
        ) {
            // Captured by the callbacks below, so closing the video before the reward fires does
            // not open the camera.
            var isReward = false
            val adLiveData = AdViewFactory.requestAd("xx_cut_shiyong_video")
            if (adLiveData != null) {
                adLiveData.observe(this, Observer {
                    if (it != null && it.success) {
                        val adView = AdPoolFactory.loadAd(it, requireView().findViewById<ConstraintLayout>(R.id.cl_root))
                        if (adView == null) {
                            val btnFreeUse = view?.findViewById<Button>(R.id.btnFreeUse)
                            btnFreeUse?.isEnabled = true
                            toast(R.string.noad_toast)
                        }
                        adView?.onReward {
                            isReward = true
                        }
                        adView?.onAdClose {
                            if (isReward) {
                                // A permission request after onSaveInstanceState is deferred to
                                // onResume through pendingTasks.
                                if (childFragmentManager.isStateSaved) {
                                    pendingTasks.add(Runnable {
                                        requestCameraPermission()
                                    })
                                } else {
                                    requestCameraPermission()
                                }
                            }
                        }
                        adView?.onNoAD {
                            val btnFreeUse = view?.findViewById<Button>(R.id.btnFreeUse)
                            btnFreeUse?.isEnabled = true
                            toast(R.string.noad_toast)
                        }
                    } else {
                        view?.findViewById<Button>(R.id.btnFreeUse)?.isEnabled = true
                        toast(R.string.noad_toast)
                    }
                })
            } else {
                val btnFreeUse = view?.findViewById<Button>(R.id.btnFreeUse)
                btnFreeUse?.isEnabled = true
                toast(R.string.noad_toast)
            }
        } else {
            requestCameraPermission()
        }
    }

    /**
     * Code 2 matches requestCameraPermission; only the first result is read because only the
     * camera permission is requested.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 2) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilterCamera()
            } else {
                ToastUtils.toast("未授权不能使用相机")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_banner_cut_out, container,
            false
        )
    }

    /**
     * The recycler is built before the backgrounds are observed because observeBackgrounds hands
     * data to the adapter through a null-safe call, and data would be dropped if no adapter
     * existed yet.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initRecyclerView()
        observeBackgrounds()
        bindClickListeners()
        // Each check result writes -1 under CUT_OUT_SEL_BG and then starts the video-ad gate.
        mViewModel.checkResult.observe(this, Observer { incomeData ->
            getConfigPreferences(Kue.getContext()).edit {
                putInt("CUT_OUT_SEL_BG", -1)
            }
            showVideoAd()
        })
        // The animation started here is cancelled in onDestroyView.
        ReverseButtonAnimUtils.startAnim(requireView().findViewById(R.id.tv_do_same))
    }

    private fun initRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.rv_banner)?.apply {
            layoutManager = LinearLayoutManager(context)
            (layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
            if (this@BannerCutOutFragment.adapter == null) {
                this@BannerCutOutFragment.adapter = BannerCutOutAdapter(
                    context,
                    this@BannerCutOutFragment
                )
            }
            addItemDecoration(SpacesItemDecoration(60))
            adapter = this@BannerCutOutFragment.adapter
            // An item action runs the same check as the do-same button, using that item's id
            // rather than currentBg.
            this@BannerCutOutFragment.adapter?.callBack = {
                mViewModel.checkIsNeedCheck("background", it.id, 1)
            }
            // PagerSnapHelper settles on one page per fling, and findSnapView returns that page
            // for the position lookup.
            val linearSnapHelper = PagerSnapHelper()
            linearSnapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_banner))
            requireView().findViewById<RecyclerView>(R.id.rv_banner)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        mScrollState = newState
                        // With no snapped view, all page and ad handling for this state change is
                        // skipped.
                        val snapView = linearSnapHelper.findSnapView(layoutManager) ?: return
                        val position: Int =
                            (layoutManager as LinearLayoutManager?)?.getPosition(snapView) ?: 0
                        // Scroll-state changes fire several times per swipe. Unless the snapped
                        // page has changed, nothing is tracked.
                        if (lastPosition != position) {
                            EventTracker.track("user_action", listOf("wallpaper", "cut_lunbo_slide", "null", "null"))
                            lastPosition = position
                            // currentBg follows the snapped page, so the do-same button and the
                            // camera use the background the user sees.
                            currentBg = bgList[lastPosition]
                        }
                        AdLogger.log(
                            "================scroll status ======" + newState
                                    + "=======lastposition==" + lastPosition
                        )
                        // When scrolling stops, a banner that arrived mid-scroll is attached to
                        // the settled page.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (adDialogs.isNotEmpty()) {
                                this@BannerCutOutFragment.adapter?.adShow(position, adDialogs[0].frameLayout as FrameLayout)
                                adDialogs.clear()
                            }
                            // 滑到初始位置前后 1 或 4 项时请求轮播广告，最多请求两次
                            if (position == index + 4 ||
                                position == index + 1 ||
                                position == index - 1 ||
                                position == index - 4
                            ) {
                                AdLogger.log("========count  enter ====")
                                // Example: with index 5, stops at 1, 4, 6 or 9 count; the third
                                // such stop requests nothing even if the first two requests
                                // failed, and loadBannerAd also skips a page whose marker is set.
                                count++
                                if (count <= 2) {
                                    loadBannerAd(position)
                                }
                            }
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        AdLogger.log("================scroll status ==" + recyclerView.scrollState)
                    }
                })
        }
    }

    /**
     * A non-empty list rebuilds bgList and tempList, then sets currentBg and lastPosition to index
     * so the first swipe is compared against the opening page.
     */
    private fun observeBackgrounds() {
        mViewModel.loadCameraBg(1, 0, 1)
        mViewModel.cameraBg.observe(this, Observer {
            if (it?.data != null && !it.data.isEmpty()) {
                bgList.clear()
                bgList.addAll(it.data)
                tempList.clear()
                if (!bgList.isEmpty()) {
                    bgList.forEach { bg ->
                        tempList.add(TempCutOutData(bg, -1, null))
                    }
                }
                adapter?.setData(tempList)
                // Index 0 needs no scroll because the list already starts there. Example: index 3
                // scrolls to 3; a swipe to 4 tracks one slide and sets currentBg to bgList[4].
                if (index != 0) {
                    view?.findViewById<RecyclerView>(R.id.rv_banner)?.scrollToPosition(index)
                }
                currentBg = bgList[index]
                lastPosition = index
            }
            // A response without data shows its error message instead.
            if (it?.data == null) {
                toast(it.error_message)
            }
        })
    }


    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { navigateBack() }
        requireView().findViewById<TextView>(R.id.tv_do_same).setOnClickListener {
            // Before any background is loaded currentBg is null and the tap does nothing.
            currentBg?.let {
                EventTracker.track("user_action", listOf("wallpaper", "cut_same_click", "null", "null"))
                mViewModel.checkIsNeedCheck("background", it.id, 1)
            }
        }
    }

    /**
     * Type 3 and sortId are passed to the camera route; nothing happens while currentBg is null.
     */
    private fun openFilterCamera() {
        currentBg?.run {
            router.navigate(
                "/mitefen/filter_take_camera",
                mapOf("type" to 3, "categoryId" to 0, "sortId" to id)
            )
        }
    }

    /**
     * Returns true so the back press is consumed after routing back.
     */
    override fun onBackPressed(): Boolean {
        navigateBack()
        return true
    }

    private fun navigateBack() {
        router.back()
    }

    /**
     * Cancels the do-same animation started in onFragmentFirstVisible.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val tvDoSame = view?.findViewById<TextView>(R.id.tv_do_same)
        if (tvDoSame != null) {
            val animation = tvDoSame.animation
            animation?.cancel()
        }
    }

    /**
     * The marker is set to a placeholder before the request so repeated triggers for the same page
     * skip, and every failure path clears it so a later trigger may retry within the count limit.
     */
    private fun loadBannerAd(position: Int) {
        if (Constants.isAdDisabled()) {
            return
        }
        if (tempList[position].adData != null) {
            return
        }
        tempList[position].adData = AdDialogData()
        val bannerAdLiveData = AdViewFactory.requestAd("xx_cut_lunbo_dialog")
        if (bannerAdLiveData != null) {
            bannerAdLiveData.observe(this, Observer {
                if (it != null && it.success) {
                    // Each banner gets its own full-size container, which later identifies the
                    // item to remove on close.
                    val bannerLayoutContainer =
                        FrameLayout(context)
                    bannerLayoutContainer.layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    val adView = AdPoolFactory.loadAd(it, bannerLayoutContainer)
                    if (adView == null) {
                        AdLogger.log("===============adview===null ======" + position + "=====")
                        tempList[position].adData = null
                    }
                    adView?.apply {
                        AdLogger.log(
                            "=================null!=adview==========lastpostion==="
                                    + lastPosition + "====mScrollState==" + mScrollState
                        )
                        // If idle, the banner goes into the last fully visible item, which may not
                        // be the requested position. For example, a request at 4 shows at 5 if the
                        // user has moved on by the time it loads.
                        if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            val linearLayoutManager = requireView().findViewById<RecyclerView>(R.id.rv_banner).layoutManager as LinearLayoutManager
                            var position = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                            adapter?.adShow(position, bannerLayoutContainer)
                        } else {
                            val adDialog = AdDialogData()
                            adDialog.frameLayout = bannerLayoutContainer
                            adDialogs.add(adDialog)
                        }
                    }
                    // Closing the banner clears the marker and takes the banner out of the item
                    // that shows it, which may not be the requested one.
                    adView?.onAdClose {
                        // indexOfFirst gives -1 when no item holds this container, and then no
                        // item is removed.
                        val shown = tempList.indexOfFirst { it.adData?.frameLayout == bannerLayoutContainer }
                        tempList[position].adData = null
                        if (shown >= 0) adapter?.removeData(shown)
                    }
                    // With no ad to show, the marker is cleared so the page can be requested
                    // again.
                    adView?.onNoAD {
                        tempList[position].adData = null
                        AdLogger.log("===============null===onNoAD==" + position)
                    }
                }
            })
        } else {
            // A null LiveData means no request was made, so the placeholder is cleared at once.
            tempList[position].adData = null
        }
    }

    /**
     * If the permission is missing, a request is made whose result arrives in
     * onRequestPermissionsResult under code 2; if it is granted, the camera opens directly.
     */
    private fun requestCameraPermission() {
        val permissions =
            arrayOf<String>(Manifest.permission.CAMERA)
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(permissions, 2)
        } else {
            openFilterCamera()
        }
    }
    /**
     * Resuming is the point where fragment work deferred during saved state can run.
     */
    override fun onResume() {
        super.onResume()
        runPendingTasks()
    }
    /**
     * The list is cleared only after every queued task has run, so no task runs twice.
     */
    private fun runPendingTasks() {
        for (task in pendingTasks) {
            task.run()
        }
        pendingTasks.clear()
    }
}
