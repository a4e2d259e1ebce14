/*
 * Builds the home screen: a two-column grid of camera modules at the top, and two paged two-column
 * wallpaper grids below that the user switches between with two tabs. The first grid is fed by
 * homeTempList and the second by paperTempList. Each page is appended both to a PaperListData list
 * used for navigation and to a TempHomeListData list whose entries carry feed-ad slots. When a
 * grid stops scrolling with the app bar collapsed, visible positions with index % 4 == 1 get a
 * feed ad through loadFeedAd. Module taps pass through lock checks, optional ads and a camera
 * permission request before routing. A chained highlight guide steps through module ids from the
 * view model, and a step service is started five seconds after first display.
 */
package com.mx.mitefen

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager
import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.guide.Guide
import com.bravavik.android.guidecore.GuideController
import com.bravavik.android.guidelistener.GuideChangeListener
import com.bravavik.android.image.VersionUtils
import com.bravavik.android.listener.LoadMoreListener
import com.bravavik.android.operate.OperateCallback
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.tracking.PageTracker
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.util.DialogManager
import com.mx.mitefen.adapter.HomeTopAdapter
import com.mx.mitefen.adapter.RvHomeListAdapter
import com.mx.mitefen.component.GridItemDecoration
import com.mx.mitefen.component.dialog.UnLockDialog
import com.mx.mitefen.core.TodayStepManager
import com.mx.mitefen.core.TodayStepService
import com.mx.mitefen.data.CameraModule
import com.mx.mitefen.operate.OperateManager
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.ScreenUtils
import com.zm.common.util.ToastUtils
import configs.Constants
import configs.kuePrefs
import data.AdDialogData
import data.PaperListData
import data.TempHomeListData
import datareport.BigDataReportHelp
import kotlinx.android.synthetic.main.fragment_home.*
import kotlin.math.abs

@Route(path = "/mitefen/home")
class HomeFragment : BaseFragment() {

    /**
     * Holds the most recently constructed fragment, set from init so other code can reach it
     * through getInstance; each new instance overwrites it and nothing in this class resets it to
     * null.
     */
    companion object {
        private var sInstance: HomeFragment? = null
        fun getInstance():HomeFragment? = sInstance
        fun setInstance(instance:HomeFragment?){
            sInstance = instance
        }
    }

    init {
        setInstance(this)
    }

    /**
     * Becomes false when showUserGuide starts a highlight, and true again when the last highlight
     * is removed or a highlight is tapped; outside code changes it through setGuideShowing.
     */
    var isGuideShowing = true
        private set

    fun setGuideShowing(isShowing: Boolean) {
        isGuideShowing = isShowing
    }

    /**
     * Lazy so that ViewModelProviders.of(this) runs on first use, after the fragment is attached,
     * and the view model is scoped to this fragment.
     */
    private val viewModel: WallpaperViewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    /**
     * Shared by reference with topAdapter, so appending here and calling notifyDataSetChanged
     * updates the module grid; indexOfModule, the lock check and openModule all read this same
     * list.
     */
    private val cameraModules = mutableListOf<CameraModule>()
    /**
     * Taps in the module grid go to onModuleClick with the tapped module's type, not its id.
     */
    private val topAdapter by lazy {
        HomeTopAdapter(cameraModules, this).apply {
            animationEnable = false
            callBack = {
                onModuleClick(it.type)
            }
        }
    }
    /**
     * Actions that could not run while the fragment state was saved; onResume runs them in
     * insertion order and then empties the list.
     */
    private val pendingRunnables = ArrayList<Runnable>()
    /**
     * Assigned only in startStepService; onDestroy checks isInitialized before unbinding, because
     * the service may never have been started.
     */
    private lateinit var connection: ServiceConnection
    /**
     * Incremented before each feed-ad request and taken modulo 3 to pick from sspNames; starting
     * at 1 makes the first request use sspNames[2], then [0], then [1], rotating.
     */
    private var adCounter = 1
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads the operate config once the activity exists; onFragmentFirstVisible later
        // subscribes to its changes.
        OperateManager.loadConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Runs once on first visibility and wires everything: both wallpaper grids, their
     * scroll-driven feed ads, the app-bar offset listener and the LiveData observers. The
     * observers use this fragment as owner, so they stay active until the fragment is destroyed
     * rather than only while the view exists.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        PageTracker.startPage("main_page")
        // Marks page tracking as started, so onResume does not start it a second time and onPause
        // knows it must end it.
        pageStarted = true
        rvMainTop.apply {
            layoutManager = GridLayoutManager(activity, 2)
            adapter = topAdapter
        }
        // Video grid. A tap looks up the item's id in paperList1; coerceAtLeast(0) turns
        // indexOfFirst's -1 into 0 when the item is missing. The whole list is then handed to
        // Constants and to the player route with type 1.
        rv_wall?.apply {
            layoutManager = GridLayoutManager(activity, 2)
            // The adapter is kept in a field and created only when still null, so a second pass
            // through here reuses it.
            if (wallAdapter == null) {
                wallAdapter = RvHomeListAdapter(context, this@HomeFragment)
            }

            (wallAdapter)?.callBack = {
                val index = paperList1.indexOfFirst { item ->
                    item.id == it.id
                }.coerceAtLeast(0)
                EventTracker.track(
                    "user_action", listOf(
                        "wallpaper",
                        "home_wallpaper_click",
                        "null",
                        "null",
                        "null",
                        "null"
                    )
                )
                Constants.setVideoPaperList(paperList1)
                router.navigate(
                    "/mitefen/dynamic_player", mapOf(
                        "position" to index,
                        "isHomeEnter" to true,
                        "data" to paperList1,
                        "type" to 1
                    )
                )
            }
            // Reaching the end of the grid asks for the page after videoPage.
            wallAdapter?.setLoadMore(LoadMoreListener {
                loadMore(true)
            })

            // A decoration is added on every pass through this block, so this must run only once
            // per view or the spacing would stack.
            addItemDecoration(GridItemDecoration(5f))
            adapter = wallAdapter
            // Ads are only considered when scrolling settles, which keeps requests from firing on
            // every frame.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutmanager = this@apply.layoutManager
                        if (layoutmanager != null && layoutmanager is GridLayoutManager) {
                            var firstposition = layoutmanager.findFirstVisibleItemPosition()
                            var lastposition = layoutmanager.findLastVisibleItemPosition()

                            // The ad-visibility check applies only when the app bar is fully
                            // collapsed; with the bar still open, settling does not load any ads.
                            if (appBarAtEnd) {
                                // Half the height of the view at position 0 serves as the
                                // visibility threshold, with 240 used when that view is not laid
                                // out. For example, a 480 px item gives a threshold of 240.
                                val height = layoutmanager.findViewByPosition(0)?.height ?: 240
                                val itemheight = height / 2
                                AdLogger.log("========itemheight==" + itemheight)
                                val view = layoutmanager.findViewByPosition(lastposition)
                                AdLogger.log("===============lastposition===" + lastposition)
                                val top = view?.top ?: 0
                                // This is the distance from the last visible item's top edge to
                                // the list's bottom edge. With bottom 1800 and top 1500, delta is
                                // 300, which beats a threshold of 240, so the last row counts as
                                // shown. When the view is missing, top falls back to 0 and delta
                                // becomes the whole bottom value.
                                val delta = recyclerView.bottom - top
                                if (delta > itemheight) { //不会遮挡
                                    AdLogger.log("===============lastposition===========inner==" + lastposition)
                                    // The last position is tried here and tried again inside the
                                    // loop below. The second call returns at loadFeedAd's adData
                                    // check, although adCounter has already advanced by then.
                                    if (lastposition % 4 == 1) {
                                        loadFeedAd(true, lastposition)
                                    }

                                    if (firstposition <= lastposition) {
                                        for (index in firstposition..lastposition) {
                                            AdLogger.log("=========adinner===index==" + index)
                                            // Positions 1, 5, 9 and so on get ads; for example,
                                            // first 4 and last 11 request ads at 5 and 9.
                                            if (index % 4 == 1) {
                                                loadFeedAd(true, index)
                                            }

                                        }
                                    }
                                } else {
                                    // When the last row is mostly hidden, the last two positions
                                    // (one row of the two-column grid) are left out. With first 0
                                    // and last 7, the range is 0..5 and ads go to 1 and 5.
                                    val maxPosition = lastposition - 2
                                    if (firstposition <= maxPosition) {
                                        for (index in firstposition..maxPosition) {
                                            AdLogger.log("=========adinner===index==" + index)
                                            if (index % 4 == 1) {
                                                loadFeedAd(true, index)
                                            }

                                        }
                                    }
                                }
                            }


                        }
                    }
                    // Logs every state change, not just idle.
                    AdLogger.log("================scroll ststus ===" + newState)

                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    AdLogger.log("" + dy)
                }
            })
        }
        // Image grid: the same setup as the video grid, except that it uses paperList2, type 2 for
        // the player, loadMore(false) and loadFeedAd(false, ...).
        rv_wall_2?.apply {
            layoutManager = GridLayoutManager(activity, 2)
            if (wall2Adapter == null) {
                wall2Adapter = RvHomeListAdapter(context, this@HomeFragment)
            }

            addItemDecoration(GridItemDecoration(5f))
            adapter = wall2Adapter
            // As with the video grid, a missing id falls back to position 0, and the list is
            // stored in Constants through setImagePaperList before navigating.
            wall2Adapter?.callBack = {
                val index = paperList2.indexOfFirst { item ->
                    item.id == it.id
                }.coerceAtLeast(0)
                EventTracker.track(
                    "user_action", listOf(
                        "wallpaper",
                        "home_wallpaper_click",
                        "null",
                        "null",
                        "null",
                        "null"
                    )
                )
                Constants.setImagePaperList(paperList2)
                router.navigate(
                    "/mitefen/dynamic_player", mapOf(
                        "position" to index,
                        "isHomeEnter" to true,
                        "data" to paperList2,
                        "type" to 2
                    )
                )
            }
            wall2Adapter?.setLoadMore(LoadMoreListener {
                loadMore(false)
            })
            // The same settle-time ad placement as the video grid, writing into imageList and
            // wall2Adapter.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutmanager = this@apply.layoutManager
                        if (layoutmanager != null && layoutmanager is GridLayoutManager) {
                            var firstposition = layoutmanager.findFirstVisibleItemPosition()
                            var lastposition = layoutmanager.findLastVisibleItemPosition()

                            if (appBarAtEnd) {
                                val height = layoutmanager.findViewByPosition(0)?.height ?: 240
                                val itemheight = height / 2
                                AdLogger.log("========itemheight==" + itemheight)
                                val view = layoutmanager.findViewByPosition(lastposition)
                                AdLogger.log("===============lastposition===" + lastposition)
                                val top = view?.top ?: 0
                                val delta = recyclerView.bottom - top
                                if (delta > itemheight) { //不会遮挡
                                    AdLogger.log("===============lastposition===========inner==" + lastposition)
                                    if (lastposition % 4 == 1) {
                                        loadFeedAd(false, lastposition)
                                    }

                                    if (firstposition <= lastposition) {
                                        for (index in firstposition..lastposition) {
                                            AdLogger.log("=========adinner===index==" + index)
                                            if (index % 4 == 1) {
                                                loadFeedAd(false, index)
                                            }

                                        }
                                    }
                                } else {
                                    val maxPosition = lastposition - 2
                                    if (firstposition <= maxPosition) {
                                        for (index in firstposition..maxPosition) {
                                            AdLogger.log("=========adinner===index==" + index)
                                            if (index % 4 == 1) {
                                                loadFeedAd(false, index)
                                            }

                                        }
                                    }
                                }
                            }


                        }
                    }
                    AdLogger.log("================scroll ststus ===" + newState)

                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    AdLogger.log("" + dy)
                }
            })
        }
        // Starts the module load; the observer registered just below still receives the result,
        // because LiveData delivers its latest value when an observer is added.
        viewModel.loadCameraModule()
        // appBarAtEnd is true only when the offset's magnitude reaches totalScrollRange, meaning
        // the bar is fully collapsed. With a range of 300, an offset of -300 gives true and -150
        // gives false; an offset of 0 is always false.
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            appBarAtEnd =
                if (verticalOffset == 0) false else (abs(verticalOffset) >= appBarLayout.totalScrollRange)
        })
        viewModel.cameraModules.observe(this, Observer {
            // A null or empty module list shows a toast and leaves the grid untouched.
            if (it == null || it.isEmpty()) {
                ToastUtils.show("")
                return@Observer
            }
            // Modules whose id is 2, 5, 23 or 24 are left out of the grid; the others are appended
            // in the order received.
            it.forEach { cameraModule ->
                if (cameraModule.id != 2 && cameraModule.id != 5 && cameraModule.id != 23 && cameraModule.id != 24)
                    cameraModules.add(cameraModule)
            }
            topAdapter.notifyDataSetChanged()
            // Posting defers the guide until the grid has laid out its children, because
            // showUserGuide reads a child view and its on-screen rect.
            rvMainTop?.post {
                viewModel.loadGuideData()
                viewModel.guideModuleIds.observe(this@HomeFragment, Observer {

                    // Guide ids arrive as values converted with toInt, in the order they will be
                    // highlighted.
                    if (it == null || it.isEmpty()) return@Observer
                    val newList = mutableListOf<Int>()
                    it.forEach {
                        newList.add(it.toInt())
                    }
                    // The flag is false until a guide highlight has been removed at least once
                    // (onRemoved sets it). While it is false the guide shows at once; afterwards
                    // it shows only when compareVersions returns 1 for the current and recorded
                    // version names. "1.0.0" is used when no version has been recorded, and
                    // showUserGuide records the current version each time it runs.
                    val showUserGuide =
                        kuePrefs(Kue.getContext()).getBoolean("showUserGuide", false)
                    if (showUserGuide) {

                        val curVersion = Constants.getVersionName()
                        val oldVersion = kuePrefs(Kue.getContext()).getString(
                            "xxbz_record_version",
                            "1.0.0"
                        ) ?: ""
                        val res = VersionUtils.compareVersions(curVersion, oldVersion)
                        AdLogger.log("compare result ====" + res + "====old==$oldVersion===cur==" + curVersion)
                        if (res == 1) {
                            showUserGuide(0, newList)
                        }
                    } else {
                        showUserGuide(0, newList)
                    }

                })
            }

        })
        // Video pages. An empty emission is ignored, and a page with fewer than 10 items clears
        // hasMore. The first page handled replaces the lists and the adapter data; later pages
        // append. For example, after the first page videoPage is 1, so loadMore asks for page 2.
        viewModel.homeTempList.observe(this, Observer {
            if (it.isEmpty()) return@Observer
            // Every item must carry non-null data, or the !! below throws.
            val tempList = it as MutableList<TempHomeListData>
            if (tempList.size < 10) {
                hasMore = false
            }
            // paperList1 and videoList are cleared and filled together on each page, so the same
            // position indexes the navigation item and its ad slot.
            if (videoPage == 0)
                paperList1.clear()
            tempList.forEach {
                paperList1.add(it.data!!)
            }

            if (videoPage == 0) {
                videoList.clear()
                videoList.addAll(tempList)
                wallAdapter?.setData(tempList)
                // The first page gets an ad at position 1 straight away, without waiting for a
                // scroll, provided it has at least two items.
                if (videoList.size > 1) loadFeedAd(true, 1)
            } else {
                videoList.addAll(tempList)
                wallAdapter?.addData(tempList)
            }
            videoPage++
        })
        // Image pages: the same handling as video pages, but using paperList2, imageList,
        // wall2Adapter and imagePage; hasMore is the same shared flag.
        viewModel.paperTempList.observe(this, Observer {
            if (it.isEmpty()) return@Observer
            val tempList = it as MutableList<TempHomeListData>
            if (tempList.size < 10) {
                hasMore = false
            }
            if (imagePage == 0)
                paperList2.clear()
            tempList.forEach {
                paperList2.add(it.data!!)
            }

            if (imagePage == 0) {
                imageList.clear()
                imageList.addAll(tempList)
                wall2Adapter?.setData(tempList)
                if (imageList.size > 1) loadFeedAd(false, 1)
            } else {
                imageList.addAll(tempList)
                wall2Adapter?.addData(tempList)
            }
            imagePage++
        })
        // Listeners are bound only now, after the synthetic view references are usable.
        bindListeners()
        // The step service starts 5000 ms after first visibility, on the thread that created the
        // Handler.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                startStepService()
            }

        }, 5000)
        // Config changes from OperateManager are delivered through a callback that holds this
        // fragment, for as long as the fragment's lifecycle lasts.
        OperateManager.observeConfigChanges(this, OperateCallback(this))

    }

    /**
     * Each time the fragment becomes visible, it reports and requests the interstitial placement
     * again.
     */
    override fun onVisible() {
        super.onVisible()
        BigDataReportHelp.report("", "")
        loadBannerAd()
    }

    private var pageStarted = false

    /**
     * Page tracking starts here only when isFirstVisible is false and tracking is not already
     * running; the first start comes from onFragmentFirstVisible. Deferred module openings queued
     * by showRewardVideo run afterwards.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstVisible && !pageStarted) {
            PageTracker.startPage("main_page")
            pageStarted = true
        }
        runPendingRunnables()
    }

    /**
     * Ends tracking only when it was started, keeping startPage and endPage paired.
     */
    override fun onPause() {
        super.onPause()
        if (pageStarted) {
            PageTracker.endPage("main_page")
            pageStarted = false
        }
    }

    /**
     * Request code 2 is the one checkCameraPermission uses. An empty grantResults, as when the
     * request is interrupted, counts as a denial and shows the toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        when (requestCode) {
            2 -> {
                if (!grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilterCamera()
                } else {
                    ToastUtils.show("未授权不能使用相机")
                }
            }
        }
    }

    /**
     * Opens the camera straight away when permission is already granted; otherwise the result
     * comes back through onRequestPermissionsResult. context!! throws if the fragment is detached.
     */
    private fun checkCameraPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(permissions, 2)
        } else {
            openFilterCamera()
        }
    }

    /**
     * Reports the click, then dispatches on type. For 1, 3, 5, 7 and 8, any module of that type
     * with is_lock == 1 leads to the unlock dialog; type 2 opens the cut-out module; 9 and 6 route
     * to the album and camera tabs; 4 opens the player preview. Other types only report.
     */
    private fun onModuleClick(type: Int) {
        reportModuleClick(type)
        BigDataReportHelp.reportModuleClick(type)
        when (type) {
            1, 3, 5, 7, 8 -> {
                var hasLock = false
                // return@forEach skips to the next element and does not stop the loop; hasLock
                // stays true once set, so the result is the same.
                cameraModules.forEach {
                    if (it.is_lock == 1 && it.type == type) {
                        hasLock = true
                        return@forEach
                    }
                }
                if (hasLock) {
                    showUnlockDialog(type)
                } else {
                    openModule(type)
                }

            }
            2 -> {
                openModule(2)
            }
            9, 6 -> {
                if (type == 9) {
                    router.navigate("/mitefen/multi_select_album")
                } else {
                    router.navigate("/mitefen/tab_camera")
                }
            }
            4 -> {
                router.navigate(
                    "/mitefen/dynamic_player", mapOf(
                        "isFirstPreview" to true
                    )
                )
            }
        }
    }


    /**
     * Type 2 routes straight to the cut-out page. Other types are mapped 1 to 0, 3 to 2 and 5 to
     * 4, with the rest unchanged (7 stays 7). The camera arguments are stored in fields, because
     * the permission result may arrive later, and then the permission check runs. indexOfModule
     * falls back to 0, so cameraModules must be non-empty or the lookup throws.
     */
    private fun openModule(
        type: Int,
        isCloseFrom: Boolean = false,
        unLockVideo: Boolean = false
    ) {
        if (type == 2) {
            router.navigate("/mitefen/banner_cut_out")
            return
        }
        val newType = when (type) {
            1 -> 0
            3 -> 2
            5 -> 4
            else -> type
        }
        val index = indexOfModule(type)
        filterCategoryId = cameraModules[index].filter_id
        filterType = newType
        filterUnlockVideo = unLockVideo
        checkCameraPermission()

    }

    /**
     * These hold the pending camera arguments between openModule and openFilterCamera, which may
     * run later from onRequestPermissionsResult.
     */
    private var filterCategoryId: Int = 0
    private var filterType: Int = 0
    private var filterUnlockVideo: Boolean = false
    private fun openFilterCamera() {
        router.navigate(
            "/mitefen/filter_take_camera", mapOf(
                "categoryId" to filterCategoryId,
                "type" to filterType,
                "unLockVideo" to filterUnlockVideo
            )
        )
    }

    /**
     * Sends a user_action event whose second field is the entry chosen for the module type, using
     * the same six-field layout as the other EventTracker calls here.
     */
    private fun reportModuleClick(type: Int) {
        var clickEvent = "" //点击入口
        clickEvent = when (type) {
            2 -> {
                ""
            }
            3 -> {
                ""
            }
            4 -> {
                ""
            }
            5 -> {
                ""
            }
            6 -> {
                ""
            }
            else -> {
                ""
            }
        }
        EventTracker.track(
            "user_action",
            listOf("wallpaper", clickEvent, "null", "null", "null", "null")
        )
    }


    /**
     * Shared by both wallpaper lists; a page shorter than 10 from either list clears it.
     */
    private var hasMore = true
    /**
     * Written by the app-bar offset listener and read by both scroll listeners to decide whether
     * ads may load.
     */
    private var appBarAtEnd = false

    /**
     * Does nothing when ads are off, when the placement has no valid scripts, or when requestAd
     * returns null. Otherwise a successful result is loaded into cl_root.
     */
    private fun loadBannerAd() {
        if (Constants.isAdDisabled()) return
        if (AdConfigManager.hasValidScripts("xx_hp_chaping")) {
            val info = AdViewFactory.requestAd("xx_hp_chaping") ?: return
            info.observe(this, Observer {
                if (it == null || !it.success) return@Observer
                AdPoolFactory.loadAd(it, (this@HomeFragment).cl_root as ViewGroup)
            })
        }
    }

    private var wallAdapter: RvHomeListAdapter? = null
    private var wall2Adapter: RvHomeListAdapter? = null

    /**
     * The two tabs only swap visibility and underlines, so each grid keeps its adapter, data and
     * scroll position while hidden.
     */
    private fun bindListeners() {
        iv_set.setOnClickListener {
            //设置
            router.navigate("/module_mine/new_setting")
        }

        tv_hint.setOnClickListener {
            tv_hint_line.visibility = View.VISIBLE
            tv_more_line.visibility = View.INVISIBLE
            rv_wall.visibility = View.VISIBLE
            rv_wall_2.visibility = View.GONE
        }

        tv_more.setOnClickListener {
            EventTracker.track(
                "user_action",
                listOf("wallpaper", "more_wallpaper_click", "null", "null", "null", "null")
            )
            tv_hint_line.visibility = View.INVISIBLE
            tv_more_line.visibility = View.VISIBLE
            rv_wall.visibility = View.GONE
            rv_wall_2.visibility = View.VISIBLE
        }

        // Keeps the collect flag in step for matching ids, but only in paperList1, the video list.
        LiveEventBus.get("refresh_collect", PaperListData::class.java).observe(this, Observer {
            it?.apply {
                paperList1.forEach { item ->
                    if (item.id == this.id) {
                        item.set_collect(this.is_collect)
                    }
                }
            }
        })

        // An externally posted module type runs the rewarded-video unlock flow for that type.
        LiveEventBus.get("yun_kong_module_click", Int::class.java).observe(this, Observer {
            showRewardVideo(it)
        })
    }


    /**
     * Starts the service through TodayStepManager, then binds to it. On connection, it starts the
     * same intent as a service (a foreground service on Android O and later) and unbinds at once,
     * so the binding serves only to trigger the start. connection is assigned before bindService
     * runs, so the callback can unbind itself.
     */
    private fun startStepService() {
        TodayStepManager.startTodayStepService(BaseApplication.app)
        val intent = Intent(BaseActivity.activity, TodayStepService::class.java)
        intent.action = "android.intent.action.RESPOND_VIA_MESSAGE"
        connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                AdLogger.tag("TodayStepService").log("onServiceConnected ")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    BaseActivity.activity.startForegroundService(intent)
                } else {
                    BaseActivity.activity.startService(intent)
                }
                try {
                    BaseActivity.activity.unbindService(connection)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {

            }
        }.also {
            BaseActivity.activity.bindService(intent, it, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Unbinds only when a connection was created; the catch covers the case where
     * onServiceConnected already unbound it, which makes a second unbind throw. The dialogs
     * registered under "main" are released after super.onDestroy.
     */
    override fun onDestroy() {
        try {
            if (this::connection.isInitialized) {
                BaseActivity.context?.unbindService(connection)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
        DialogManager.release("main")
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

    /**
     * Opens the module after the interstitial closes or reports no ad, or right away when loadAd
     * gives no view, ads are off, the placement has no scripts, or requestAd returns null. An
     * unsuccessful result returns without opening anything.
     */
    private fun showAd(type: Int, innerSspName: String, unLockVideo: Boolean = false) {
        AdLogger.log("enter====showAd=====homeFragment")
        if (!Constants.isAdDisabled() && AdConfigManager.hasValidScripts(innerSspName)) {
            val info = AdViewFactory.requestAd(innerSspName)
            if (info == null) {
                openModule(type, false, unLockVideo)
                return
            }
            info.observe(this, Observer {
                if (it == null || !it.success) return@Observer
                val adView = AdPoolFactory.loadAd(it, (this@HomeFragment).cl_root as ViewGroup)
                if (adView == null) {
                    openModule(type, false, unLockVideo)
                }
                adView?.onAdClose {
                    openModule(type, false, unLockVideo)
                }
                adView?.onNoAD {
                    openModule(type, false, unLockVideo)
                }
            })
        } else {
            openModule(type, false, unLockVideo)
        }
    }

    /**
     * Runs every queued action in insertion order, then clears the queue so nothing runs twice.
     */
    private fun runPendingRunnables() {
        pendingRunnables.forEach {
            it.run()
        }
        pendingRunnables.clear()
    }

    /**
     * Returns the index of the first module with the given type, or 0 when there is no match or
     * the list is empty. For types [1, 3, 6], type 6 gives 2 and type 9 gives 0.
     */
    private fun indexOfModule(type: Int): Int {
        val result = 0
        if (cameraModules.isEmpty()) return result
        var index = 0
        cameraModules.forEach {
            if (it.type == type) {
                return index
            }
            index++
        }
        return result
    }

    /**
     * With ads off, the module opens directly. Otherwise dialog result 1 opens the module (type 2
     * instead routes to the background cut-out page with that module's filter id), and result 0
     * starts the rewarded video. The dialog is shown only while an activity is attached.
     */
    private fun showUnlockDialog(type: Int) {
        if (Constants.isAdDisabled()) {
            openModule(type)
            return
        }
        val unLockDialog = UnLockDialog()

        unLockDialog.clickCallBack = {
            when (it) {
                1 -> {
                    when (type) {
                        2 -> {
                            val index = indexOfModule(type)
                            router.navigate("/mitefen/cut_out_bg_page",
                                mapOf("categoryId" to cameraModules[index].filter_id, "type" to 1))
                        }
                        1, 3, 5, 7, 8 -> openModule(type, true)
                    }
                }
                0 -> {
                    showRewardVideo(type)
                }
            }
        }
        activity?.let {
            unLockDialog.show(requireActivity().supportFragmentManager, "unlock")
        }
    }

    /**
     * Only type 2 is handled here, through the cut-choose interstitial; any other type does
     * nothing unless ads are off.
     */
    private fun showCutChooseAd(type: Int) {
        if (Constants.isAdDisabled()) {
            openModule(type)
            return
        }
        when (type) {
            2 -> {
                //抠图
                showAd(type, "xx_cut_choose_chaping")
            }
        }
    }

    /**
     * needProcess is captured by the callbacks. onReward sets it, and onAdClose opens the module
     * with unLockVideo true only when it was set, so closing early opens nothing. While the state
     * is saved, the opening is queued for onResume instead. Without ads or scripts, the module
     * opens without the unlock flag.
     */
    private fun showRewardVideo(type: Int) {
        val adName = when (type) {
            1 -> ""
            2 -> ""
            3 -> ""
            5 -> ""
            8 -> ""
            else -> ""
        }

        var needProcess = false
        if (!Constants.isAdDisabled() && AdConfigManager.hasValidScripts(adName)) {
            val info = AdViewFactory.requestAd(adName)
            if (info == null) {
                toast(R.string.noad_toast)
                return
            }
            info.observe(this, Observer {
                if (it == null || !it.success) return@Observer
                val adView = AdPoolFactory.loadAd(it, (this@HomeFragment).cl_root as ViewGroup)
                if (adView == null) {
                    toast(R.string.noad_toast)
                }
                adView?.onNoAD {
                    AdLogger.log("enter====showAd==first===onNoAD")
                    toast(R.string.noad_toast)
                }
                adView?.onReward {
                    needProcess = true
                    AdLogger.log("enter====showAd==first===onReward")
                }
                adView?.onAdClose {
                    if (!needProcess) return@onAdClose
                    if (childFragmentManager.isStateSaved) {
                        pendingRunnables.add(Runnable {
                            openModule(type, false, true)
                        })
                    } else {
                        openModule(type, false, true)
                    }
                }
            })
        } else {
            openModule(type)
        }
    }


    /**
     * Counts of pages received for each grid; 0 means the next page replaces the lists instead of
     * appending.
     */
    private var videoPage = 0
    private var imagePage = 0
    /**
     * paperList1 and paperList2 are passed to the player, while videoList and imageList hold an ad
     * slot per position at the same indices.
     */
    private val paperList1 = ArrayList<PaperListData>()
    private val paperList2 = ArrayList<PaperListData>()
    private val videoList = ArrayList<TempHomeListData>()
    private val imageList = ArrayList<TempHomeListData>()
    /**
     * Asks for the page after the last one received; the result comes back through the
     * homeTempList or paperTempList observer.
     */
    fun loadMore(isVideo: Boolean) {
        if (isVideo) {
            viewModel.loadHomePapers(true, videoPage + 1)
        } else {
            viewModel.loadHomePapers(false, imagePage + 1)
        }
    }

    /**
     * These placements rotate through adCounter % 3.
     */
    private val sspNames = arrayOf("xx_wallpaper_shutu_dialog3","xx_wallpaper_shutu_dialog2","xx_wallpaper_shutu_dialog")

    /**
     * A non-null adData marks a position as taken or in flight. It is set to an empty AdDialogData
     * before the request, so repeat calls for the same position return early, and it is reset to
     * null on any failure so a later scroll can retry. position must be below the list's size, or
     * the indexing throws.
     */
    private fun loadFeedAd(isVideo: Boolean, position: Int) {
        if (Constants.isAdDisabled()) return
        adCounter++
        val newPlacementId = sspNames[adCounter % 3]
        if (!AdConfigManager.hasValidScripts(newPlacementId)) return
        AdLogger.log("===========load ssp name ==" + newPlacementId)
        if (isVideo) {
            // This placeholder is claimed before the request, so scroll callbacks that fire while
            // it is pending skip this position.
            if (videoList[position].adData != null) return
            videoList[position].adData = AdDialogData()
            val info = AdViewFactory.requestAd(newPlacementId)
            if (info != null) {
                info.observe(this, Observer {
                    if (it == null || !it.success) return@Observer
                    // A fresh match-parent container holds the ad, so the adapter can place it
                    // into the item at this position.
                    val frm = FrameLayout(context)
                    frm.layoutParams = FrameLayout.LayoutParams(-1, -1)
                    val adview = AdPoolFactory.loadAd(it, frm)
                    // With no view, the slot is freed and no frame is stored.
                    if (adview == null) {
                        AdLogger.log("===============adview===null ======" + position)
                        videoList[position].adData = null
                    }
                    adview?.apply {
                        AdLogger.log("=================null!=adview===")
                        videoList[position].adData?.frameLayout = frm
                        wallAdapter?.adShow(position, frm)

                    }
                    // Closing the ad frees the slot and removes that position from the adapter;
                    // videoList itself keeps its entry.
                    adview?.onAdClose {
                        videoList[position].adData = null
                        wallAdapter?.removeData(position)
                    }
                    // With no ad, the slot is freed so the position can be tried again.
                    adview?.onNoAD {
                        videoList[position].adData = null
                        AdLogger.log("" + position)
                    }
                })
            } else {
                // When requestAd returns null, the slot is freed at once.
                videoList[position].adData = null
                AdLogger.log("===============null===apply====" + position)
            }
        } else {
            // The image branch mirrors the video branch, using imageList and wall2Adapter.
            if (imageList[position].adData != null) return
            imageList[position].adData = AdDialogData()
            val info = AdViewFactory.requestAd(newPlacementId)
            if (info != null) {

                info.observe(this, Observer {
                    if (it == null || !it.success) return@Observer
                    val frm = FrameLayout(context)
                    frm.layoutParams = FrameLayout.LayoutParams(-1, -1)
                    val adview = AdPoolFactory.loadAd(it, frm)
                    if (adview == null) {
                        AdLogger.log("===============adview===null ======" + position)
                        imageList[position].adData = null
                    }
                    adview?.apply {
                        AdLogger.log("=================null!=adview===")
                        imageList[position].adData?.frameLayout = frm
                        wall2Adapter?.adShow(position, frm)

                    }
                    adview?.onAdClose {
                        imageList[position].adData = null
                        wall2Adapter?.removeData(position)
                    }
                    adview?.onNoAD {
                        imageList[position].adData = null
                        AdLogger.log("" + position)
                    }
                })
            } else {
                imageList[position].adData = null
                AdLogger.log("===============null===apply====" + position)
            }
        }

    }

    /**
     * Shows one highlight over the module grid child for ids[index] and chains to the next id from
     * onRemoved. It records the current version first, then returns early when ids is empty, index
     * is out of range, the fragment is not added, the grid is missing, or no child exists at that
     * module's index. The child index comes from indexOfModule.
     */
    private fun showUserGuide(index: Int, ids: MutableList<Int>?) {
        // Stays false while a highlight sequence is running.
        isGuideShowing = false
        var moduleIndex = index
        if (ids.isNullOrEmpty() || moduleIndex >= ids.size) return
        val child = indexOfModule(ids[moduleIndex])
        val edit = kuePrefs(Kue.getContext()).edit()
        edit.putString("xxbz_record_version", Constants.getVersionName())
        edit.apply()


        // canAdd flips on every onRemoved call, and the guide advances only when it was already
        // true, so it moves on every second removal. The first removal flips it from false to
        // true; the second advances. isHighLightClick stops advancing once the user taps the
        // highlight.
        var canAdd = false
        var isHighLightClick = false
        if (!isAdded) return
        if (rvMainTop == null) return
        val viewholder = rvMainTop.getChildAt(child) ?: return
        var guideController: GuideController? = null
        val rect = Rect()
        // The child's on-screen rect becomes the highlight area, so the grid must already be laid
        // out.
        viewholder.getGlobalVisibleRect(rect)
        val guidePage = GuidePage.newInstance()
        val highlightOptions = HighlightOptions.Builder()
                .setRelativeGuide(object : RelativeGuide(R.layout.guide_tip_view,
                        Gravity.BOTTOM,
                        -15) {
                    override fun onLayoutInflated(view: View?) {
                        if (view == null) return
                        view.background = null
                        val handView = view.findViewById<ImageView>(R.id.iv_hand)
                        val hintView = view.findViewById<ImageView>(R.id.hint)
                        // The tip is half the screen wide and wraps its content vertically (-2).
                        view.layoutParams = FrameLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2, -2)
                        // The hint image follows the module id, and unknown ids use the first
                        // hint.
                        hintView.setImageResource(when(ids.get(moduleIndex)){
                            1->{
                                R.drawable.ic_guide_one_hint
                            }
                            2->{
                                R.drawable.icon_guide_hint
                            }
                            3->{
                                R.drawable.ic_guide_three_hint
                            }
                            4->{
                                R.drawable.ic_guide_four_hint
                            }
                            5->{
                                R.drawable.ic_guide_five_hint
                            }
                            9->{
                                R.drawable.ic_guide_pic_to_video_hint
                            }
                            6->{
                                R.drawable.ic_guide_six_hint
                            }
                            else->{
                                R.drawable.ic_guide_one_hint
                            }
                        })
                        val animation = ScaleAnimation(1f, 0.7f,
                                1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f)
                        animation.duration = 1800//动画持续时间1800ms
                        animation.repeatCount = -1//不停重复
                    }
                })
                .setOnHighlightDrewListener { canvas, rectF ->
                    val p = Paint()
                    // Each draw fills the highlight rect white, paints high_light_bg over it, then
                    // draws the module's icon scaled into the rect; ids 7, 8 and unknown ids reuse
                    // other icons.
                    p.color = ContextCompat.getColor(context!!, R.color.white)
                    p.style = Paint.Style.FILL
                    p.strokeWidth = 0F
                    p.clearShadowLayer()
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    paint.isFilterBitmap = true
                    paint.isDither = true
                    val bgRect = RectF(rectF.left, rectF.top, rectF.right, rectF.bottom)
                    canvas?.drawRect(rectF, p)
                    val bitmap = when (ids.get(moduleIndex)) {
                        1 -> {
                            BitmapFactory.decodeResource(resources, R.drawable.icon_module_old)
                        }
                        2 -> {
                            BitmapFactory.decodeResource(resources, R.drawable.icon_module_young)
                        }
                        3 -> {
                            BitmapFactory.decodeResource(resources, R.drawable.icon_module_cutout)
                        }
                        4 -> {
                            BitmapFactory.decodeResource(resources, R.drawable.icon_module_comic)
                        }
                        5 -> {
                            BitmapFactory.decodeResource(resources, R.drawable.icon_module_changesex)
                        }
                        9 -> {
                            BitmapFactory.decodeResource(resources, R.drawable.icon_module_pic_to_video)
                        }
                        6 -> {
                            BitmapFactory.decodeResource(resources, R.drawable.icon_module_camera)
                        }
                        7 -> {
                            BitmapFactory.decodeResource(resources, R.drawable.icon_module_old)
                        }
                        8 -> {
                            BitmapFactory.decodeResource(resources, R.drawable.icon_module_young)
                        }
                        else -> {
                            BitmapFactory.decodeResource(resources, R.drawable.icon_module_old)
                        }
                    }
                    val p2 = Paint()
                    p2.style = Paint.Style.FILL
                    p2.color = ContextCompat.getColor(context!!, R.color.high_light_bg)
                    canvas?.drawRect(bgRect, p2)
                    canvas?.drawBitmap(bitmap, null, rectF, paint)
                    // The bitmap is decoded fresh on every draw, so recycling it right after
                    // drawing frees its memory without affecting later draws.
                    bitmap.recycle()
                }
                .setOnClickListener {
                    // A tap marks the highlight as clicked so onRemoved does not advance, removes
                    // the guide through the controller saved in onShowed, runs that module's click
                    // flow and ends the sequence.
                    AdLogger.log("================highLight click ====")
                    isHighLightClick = true
                    guideController?.remove()
                    onModuleClick(ids.get(moduleIndex))
                    setGuideShowing(true)
                }
                .build()

        // The label is unique per grid child, and alwaysShow(true) lets the guide appear again on
        // later runs.
        Guide.with(this)
                .setLabel("grid_view_guide_$child")
                .alwaysShow(true)
                .setOnGuideChangedListener(object : GuideChangeListener {
                    override fun onShowed(controller: GuideController?) {
                        AdLogger.log("==============onShowed===$child${ids[moduleIndex]}")
                        guideController = controller
                    }

                    override fun onRemoved(controller: GuideController?) {
                        if (canAdd && !isHighLightClick) {
                            // The sequence ends after the last id; with three ids, moving from
                            // index 2 makes 3 > 2, so it stops.
                            if (++moduleIndex > ids.size - 1) {
                                setGuideShowing(true)
                            } else {
                                showUserGuide(moduleIndex, ids)
                            }
                        }
                        canAdd = !canAdd
                        AdLogger.log("==========$moduleIndex======onRemoved====$child==}")
                        // After any removal the flag is set, so later launches show the guide only
                        // when compareVersions returns 1 against the recorded version.
                        val edit = kuePrefs(Kue.getContext()).edit()
                        edit.putBoolean("showUserGuide", true)
                        edit.apply()
                    }
                })
                .addGuidePage(guidePage.addHighLightWithOptions(RectF(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat()), highlightOptions))
                .show()
    }
}
