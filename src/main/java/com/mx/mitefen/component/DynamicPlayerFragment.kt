/*
 * Shows a swipeable pager of wallpapers and plays the selected page's video in one VideoView that
 * is moved from page to page. Ad frames can take the place of the video. On first visibility,
 * onFragmentFirstVisible reads the arguments into wallpaperList and then calls setupListeners.
 * That method builds the pager before the player, because autoPlay scans the pager's RecyclerView
 * children. The adapter holds the same list instance, so every page loaded by the ViewModel is
 * appended in place and announced with a range insert. Collect and set-wallpaper clicks go through
 * ViewModel LiveData, an optional reward ad, a file download and a result dialog. The
 * canSetWallpaper flag blocks overlapping set requests.
 */
package com.mx.mitefen.component

import ad.AdViewFactory
import ad.repository.AdConfigManager
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.video.VideoPreloader
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.download.FileDownloader
import com.bravavik.android.listener.AdLoadListener
import kotlin.jvm.internal.Ref
import com.bravavik.android.listener.LoadMoreListener
import com.mx.mitefen.HomeFragment
import com.mx.mitefen.R
import com.mx.mitefen.adapter.DynamicWallpaperAdapter
import com.mx.mitefen.component.dialog.UnLockDialog
import com.mx.mitefen.data.CollectEntity
import com.mx.mitefen.data.UpdateListPosition
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import component.SettingSucFailDialog
import configs.Constants
import data.PaperListData
import datareport.BigDataReportHelp
import dkvideo.controller.TikTokController

@Route(path = "/mitefen/dynamic_player")
class DynamicPlayerFragment : BaseFragment() {
    /**
     * Set to true only when loadMoreData sends a category or recommend request, and cleared by
     * processListData. onPageSelected checks it so that one request is not sent twice.
     */
    private var isLoading = false
    /**
     * Index of the page that autoPlay last handled. onPageSelected compares against it to skip
     * reselecting the same page. Download callbacks, the retry in the result dialog and
     * postUpdatePosition all read it.
     */
    private var currentPosition: Int = 0
    /**
     * Built in setupViewPager around the same wallpaperList object, so list changes must be
     * followed by adapter notifications.
     */
    internal var dynamicWallpaperAdapter: DynamicWallpaperAdapter? = null
    /**
     * Single player shared by all pages: autoPlay detaches it from the old page and adds it to the
     * container of the new one.
     */
    private var videoView: VideoView<AbstractPlayer>? = null
    /**
     * Turns a wallpaper url into the url handed to the player, through getPlayUrl in autoPlay.
     */
    private var proxyCacheManager: VideoPreloader? = null
    private var controller: BaseVideoController? = null
    private var horizontalRecyclerView: RecyclerView? = null
    /**
     * Toggled by the voice button. The button icon and the player's mute state follow it.
     */
    private var isMute = false
    /**
     * Passed as the isLock argument to applyWallpaperItem and handleUnlockAd. While false, the
     * desktop branch of the download is chosen.
     */
    private var hasUnlock = false
    /**
     * Item whose set button was clicked last. The unlockState observer reads it with !!, so it
     * must be set before checkUnlock is called.
     */
    private var currentData: PaperListData? = null
    private var pendingView: View? = null
    /**
     * Set when back is pressed, so other code can tell that the screen is closing.
     */
    internal var isFinish = false
    /**
     * True from a set click until the result dialog, a page change or a back press. While true,
     * collect clicks and further set clicks are ignored, and the back button cancels the running
     * download.
     */
    internal var canSetWallpaper = false

    /**
     * Chooses the home_ event names when reporting clicks and preview events.
     */
    @JvmField
    @Autowired
    var fromHome = false

    /**
     * Injected by the router, but onFragmentFirstVisible overwrites it from the "isFirstPreview"
     * argument. When true, the list is fed by loadOutsideList instead of the arguments.
     */
    @JvmField
    @Autowired
    var isOutside = false
    /**
     * Counted up on each new page selection, but only while canPressedBack is true. It is then
     * written to the scroll log.
     */
    private var onBackPressedCount: Int = 0
    private var slideCount: Int = 0
    private var isSliding: Boolean = false
    private var canPressedBack: Boolean = false
    /**
     * Page to open first, taken from the "position" argument.
     */
    private var currentPosition1 = 0
    /**
     * Banner lists never load more pages and never post their position back.
     */
    private var isBanner = false
    /**
     * Counter that loadAdFrame uses to rotate between three ad slots.
     */
    private var drawIndex = 0
    /**
     * Request code that onActivityResult compares against to report a result in mode 1.
     */
    private val settingCode = 1005
    /**
     * Page number of the last requested page. It goes up before each request and back down when a
     * request returns nothing.
     */
    private var currentPage = 1
    /**
     * The outside list is first loaded with page 2, and loadMoreData raises the page by one before
     * each further outside request.
     */
    private var loadMoreIndex = 2
    /**
     * Passed to the ViewModel loads and to setWallpaperCollect. reportPreview sends "1" when it
     * equals 2, and "0" otherwise.
     */
    private var fromType = 1
    /**
     * fromTypeId 0 selects the recommend list in loadMoreData. Any other value, including the -1
     * default, loads the category given by categoryId.
     */
    private var categoryId = -1
    private var fromTypeId = -1
    /**
     * Data behind the pager. The adapter holds this same instance, so appends must be followed by
     * notifyItemRangeInserted.
     */
    private var wallpaperList: MutableList<PaperListData> = mutableListOf()
    /**
     * Tab name sent with the preview and set-success events. The default "推荐" means "Recommended".
     */
    private var pageTabName = "推荐"
    /**
     * Shared downloader. Cancelling it stops and deletes the running wallpaper download.
     */
    private var downloadUtil: FileDownloader = FileDownloader.getInstance()
    /**
     * Scoped to this fragment and created on first use, so observers registered later share one
     * instance.
     */
    internal val viewModel: WallpaperViewModel by lazy {
        ViewModelProviders.of(this)[WallpaperViewModel::class.java]
    }

    /**
     * Read and advanced by loadAdFrame, which picks the ad slot from its value modulo 3.
     */
    fun getIndex(): Int {
        return this.drawIndex
    }

    fun setIndex(index: Int) {
        this.drawIndex = index
    }

    /**
     * Inflates without attaching to the container. Views are looked up later through requireView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            com.mx.mitefen.R.layout.fragment_dynamic_player,
            container,
            false
        )
    }

    /**
     * Setup runs here, on first visibility, instead of in onCreateView. The arguments are read
     * before anything else uses them.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        this.pageTabName = this.arguments?.getString("tabName") ?: "推荐"
        this.fromTypeId = this.arguments?.getInt("pageType", -1) ?: -1
        this.fromType = this.arguments?.getInt("type", 1) ?: 1
        this.currentPosition1 = this.arguments?.getInt("position", 0) ?: 0
        this.currentPage = this.arguments?.getInt("page", 1) ?: 1
        this.categoryId = this.arguments?.getInt("categoryId", -1) ?: -1
        this.isBanner = this.arguments?.getBoolean("isBanner", false) ?: false
        this.isOutside = this.arguments?.getBoolean("isFirstPreview", false) ?: false
        // Unchecked cast: a missing or wrong-typed "data" argument becomes an empty list instead
        // of throwing.
        val dataList = this.arguments?.get("data") as? MutableList<PaperListData> ?: mutableListOf()
        this.wallpaperList = dataList
        val size = this.wallpaperList.size
        // Clears ad_frame on every item, so autoPlay treats each page as not yet having shown an
        // ad.
        for (i in 0 until size) {
            this.wallpaperList[i].ad_frame = false
        }
        // Reports the preview-shown event once per first visibility.
        this.reportPreview(true)
        // Outside mode starts from whatever came in the arguments and appends each non-empty
        // outside list that is loaded.
        if (this.isOutside) {
            this.viewModel.loadOutsideList(this.loadMoreIndex)
            this.viewModel.outsideList()
                .observe(this, Observer<List<PaperListData>> { t ->
                    if (t.isNotEmpty())
                        this.processListData(t as MutableList<PaperListData>)
                })
            this.proxyCacheManager = VideoPreloader.with(this.requireContext())
            this.setupListeners()
        } else {
            // Without items there is nothing to page through, so the screen closes and no
            // listeners or player are set up.
            if (this.wallpaperList.isEmpty()) {
                this.router.back()
                return
            }
            // Requests more data early when the start page is near the end. Example: with 10
            // items, a start position of 5 or more (greater than 4) triggers loadMoreData.
            if (this.currentPosition1 > this.wallpaperList.size - 6) {
                this.loadMoreData()
            }
            this.proxyCacheManager = VideoPreloader.with(this.requireContext())
            this.setupListeners()
        }
    }

    /**
     * Order matters here: setupViewPager creates the adapter and finds horizontalRecyclerView,
     * which autoPlay needs, and initVideoPlayer creates the player before anything is played.
     */
    private fun setupListeners() {
        this.setupViewPager()
        this.initVideoPlayer()
        // Posted so it runs after the pager has laid out its pages. Position 0 needs an explicit
        // autoPlay, because onPageSelected(0) returns early while currentPosition is still 0. Any
        // other start page is reached through setCurrentItem, which triggers onPageSelected.
        this.requireView().findViewById<ViewPager2>(com.mx.mitefen.R.id.viewPager2).post {
            if (this.currentPosition1 == 0) {
                this.autoPlay(0)
            } else {
                this.requireView().findViewById<ViewPager2>(com.mx.mitefen.R.id.viewPager2)
                    .setCurrentItem(this.currentPosition1, false)
            }
        }
        this.requireView().findViewById<ImageView>(com.mx.mitefen.R.id.iv_back)
            .setOnClickListener {
                // Leaving during a set request stops and deletes the partial download.
                if (this.downloadUtil != null && this.canSetWallpaper) this.downloadUtil.cancelAndDelete()
                // Sends the current page and position before leaving, so the list screen can sync
                // with them.
                this.postUpdatePosition()
                EventTracker.track(
                    "user_action",
                    listOf(
                        "wallpaper",
                        "wallpaper_back_click",
                        "null", "null",
                        "null",
                        "null"
                    )
                )
                this.routerBack()
            }
        this.requireView().findViewById<ImageView>(com.mx.mitefen.R.id.iv_voice)
            .setOnClickListener {
                // Flips the mute state, swaps the icon to match, and applies the new state to the
                // current player.
                this.isMute = !this.isMute
                if (this.isMute) {
                    val img = this.requireView()
                        .findViewById<ImageView>(com.mx.mitefen.R.id.iv_voice)
                    img.setImageResource(com.mx.mitefen.R.drawable.ic_video_mute)
                } else {
                    val img = this.requireView()
                        .findViewById<ImageView>(com.mx.mitefen.R.id.iv_voice)
                    img.setImageResource(com.mx.mitefen.R.drawable.ic_video_voice)
                }
                this.videoView?.setMute(this.isMute)
            }
        // Click handler for the buttons on each page. The view argument is the id of the clicked
        // view.
        this.dynamicWallpaperAdapter?.listener = (object :
            DynamicWallpaperAdapter.ItemClickListener {
            override fun onItemClick(view: Int, data: PaperListData, position: Int, container: View) {
                if (view == com.mx.mitefen.R.id.collect_wallpaper_fl) {
                    if (this@DynamicPlayerFragment.fromHome) {
                        EventTracker.track(
                            "user_action",
                            listOf(
                                "wallpaper",
                                "home_wallpaper_collect_click",
                                "null", "null",
                                "null",
                                "null"
                            )
                        )
                    } else {
                        EventTracker.track(
                            "user_action",
                            listOf(
                                "wallpaper",
                                "wallpaper_collect_click",
                                "null", "null"
                            )
                        )
                    }
                    // Collect clicks are ignored while a set request runs. The new state toggles:
                    // is_collect 1 becomes 0, and any other value becomes 1.
                    if (!this@DynamicPlayerFragment.canSetWallpaper) {
                        val state = if (data.is_collect != 1) 1 else 0
                        this@DynamicPlayerFragment.viewModel.setWallpaperCollect(
                            this@DynamicPlayerFragment.fromType,
                            data.id,
                            state,
                            position
                        )
                    }
                } else if (view == com.mx.mitefen.R.id.desktop_wallpaper_fl && !this@DynamicPlayerFragment.canSetWallpaper) {
                    if (this@DynamicPlayerFragment.fromHome) {
                        EventTracker.track(
                            "user_action",
                            listOf(
                                "wallpaper",
                                "home_wallpaper_set_click",
                                "null", "null",
                                "null",
                                "null"
                            )
                        )
                    } else {
                        EventTracker.track(
                            "user_action",
                            listOf(
                                "wallpaper",
                                "wallpaper_set_click",
                                "null", "null",
                                if (this@DynamicPlayerFragment.fromType == 1) "0" else "1",
                                "null"
                            )
                        )
                    }
                    // Raises the flag first, so a second tap on the set button is ignored, and
                    // keeps the item for the unlockState observer.
                    this@DynamicPlayerFragment.canSetWallpaper = true
                    this@DynamicPlayerFragment.currentData = data
                    // With ads off, the download starts at once. Otherwise checkUnlock answers
                    // through unlockState.
                    if (Constants.isAdDisabled()) {
                        this@DynamicPlayerFragment.applyWallpaperItem(this@DynamicPlayerFragment.hasUnlock, data)
                    } else {
                        this@DynamicPlayerFragment.viewModel.checkUnlock("wallpaper", data.id)
                    }
                }
            }
        })
        // true means the item is already unlocked and its download starts. false sends the flow
        // through the reward ad in handleUnlockAd.
        this.viewModel.unlockState().observe(this@DynamicPlayerFragment, Observer<Boolean> {
            if (it) {
                this.applyWallpaperItem(
                    this.hasUnlock, this.currentData!!
                )
            } else {
                AdLogger.log("show ad ====")
                this.handleUnlockAd(this.hasUnlock, this.currentData!!)
            }
        })

        // A null result shows a generic failure toast. A position of 0 or more means success: the
        // item and adapter are updated and a success toast is shown. A negative position means
        // failure, and its error text is added to the toast.
        this@DynamicPlayerFragment.viewModel.collectState()
            .observe(this@DynamicPlayerFragment,
                Observer<CollectEntity> {
                    if (it != null) {
                        if (it.position >= 0) {
                            this@DynamicPlayerFragment.wallpaperList[it.position]
                                .is_collect = it.state
                            this@DynamicPlayerFragment.dynamicWallpaperAdapter?.notifyItemChanged(
                                it.position,
                                this@DynamicPlayerFragment.wallpaperList.size
                            )
                            // Example: state 1 gives "收藏成功" (collected), and state 0 gives
                            // "取消收藏成功" (uncollected).
                            val message =
                                "${if (it.state != 0) "收藏" else "取消收藏"}${"成功"}"
                            this@DynamicPlayerFragment.toast(message)
                        } else {
                            val message =
                                "${if (it.state != 0) "收藏" else "取消收藏"}${"失败，"}${it.error_message ?: ""}"
                            this@DynamicPlayerFragment.toast(message)
                        }
                        // Bounds check before indexing, so only an item inside the list is posted
                        // on refresh_collect for other screens.
                        if (it.position >= 0 && it.position < this@DynamicPlayerFragment.wallpaperList.size) {
                            LiveEventBus.get(
                                "refresh_collect",
                                PaperListData::class.java
                            )
                                .post(this@DynamicPlayerFragment.wallpaperList[it.position])
                        }
                    } else {
                        this@DynamicPlayerFragment.toast("操作失败，请重试")
                    }
                })
        // Category, recommend and type results all go through processListData. Empty or null
        // results are dropped before they reach it.
        this.viewModel.categoryList()
            .observe(this@DynamicPlayerFragment, Observer<List<PaperListData>> {
                if (it != null && it.isNotEmpty()) {
                    this@DynamicPlayerFragment.processListData(it)
                }
            })
        this.viewModel.recommendList()
            .observe(this@DynamicPlayerFragment, Observer<List<PaperListData>> {
                if (it != null && it.isNotEmpty()) {
                    this@DynamicPlayerFragment.processListData(it)
                }
            })
        this.viewModel.typeList()
            .observe(this@DynamicPlayerFragment, Observer<List<PaperListData>> {
                if (it != null && it.isNotEmpty()) {
                    this@DynamicPlayerFragment.processListData(it)
                }
            })
    }

    /**
     * Builds the adapter, attaches it to the pager and registers the page callback that drives
     * playback, cancelling and paging.
     */
    private fun setupViewPager() {
        val pager2 = this.requireView().findViewById<ViewPager2>(com.mx.mitefen.R.id.viewPager2)
        // Keeps up to four pages on each side bound, so their holders stay children of the
        // RecyclerView that autoPlay scans.
        pager2.offscreenPageLimit = 4
        this.dynamicWallpaperAdapter =
            DynamicWallpaperAdapter(
                this.wallpaperList,
                this,
                object : LoadMoreListener {
                    override fun onLoadMore() {
                        // The adapter's own load-more request is sent to the home screen's
                        // loadMore, with true when fromType is 1.
                        HomeFragment.getInstance()?.loadMore(this@DynamicPlayerFragment.fromType == 1)
                    }
                })
        this.requireView().findViewById<ViewPager2>(com.mx.mitefen.R.id.viewPager2).adapter =
            this.dynamicWallpaperAdapter
        this.requireView().findViewById<ViewPager2>(com.mx.mitefen.R.id.viewPager2).overScrollMode =
            View.OVER_SCROLL_NEVER

        this.requireView().findViewById<ViewPager2>(com.mx.mitefen.R.id.viewPager2)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Belongs to the callback and shadows the fragment's currentPage, so references
                // inside this object read this field, not the page counter.
                private var currentPage = 0
                private var sliding = false

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    AdLogger.tag(this@DynamicPlayerFragment.javaClass.simpleName)
                        .log("=============onPageScrolled===${this@DynamicPlayerFragment.onBackPressedCount}====${this@DynamicPlayerFragment.slideCount}====${this@DynamicPlayerFragment.isSliding}")
                    // Scrolling on the tracked page changes nothing. On another page, sliding
                    // records whether the move went to a lower position.
                    if (position == this.currentPage) {
                        return
                    }
                    this.sliding = position < this.currentPage
                }

                // Runs on each new page. It tracks the view, cancels a pending set request, loads
                // more data near the end and plays the page.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    AdLogger.tag(this@DynamicPlayerFragment.javaClass.simpleName).log("============onPageSelected====pre")
                    // Reselecting the page already handled does nothing. This also skips page 0 at
                    // startup, which is why setupListeners plays it directly.
                    if (position == this@DynamicPlayerFragment.currentPosition) {
                        return
                    }
                    if (this@DynamicPlayerFragment.canPressedBack) {
                        this@DynamicPlayerFragment.onBackPressedCount++
                    }
                    AdLogger.tag(this@DynamicPlayerFragment.javaClass.simpleName).log("============onPageSelected====next")
                    if (this@DynamicPlayerFragment.fromHome) {
                        EventTracker.track(
                            "user_action",
                            listOf(
                                "wallpaper",
                                "home_wallpaper_preview_next_show", "null",
                                "null",
                                "null",
                                "null"
                            )
                        )
                    }
                    BigDataReportHelp.reportWallpaper(if (this@DynamicPlayerFragment.fromHome) "sl_s" else "wp_s")
                    // Moving to another page while a wallpaper download runs hides the progress
                    // overlay, cancels the download and allows a new set.
                    if (this@DynamicPlayerFragment.canSetWallpaper && this@DynamicPlayerFragment.isVisible) {
                        val pb_layout = this@DynamicPlayerFragment.requireView()
                            .findViewById<FrameLayout>(com.mx.mitefen.R.id.progress_view)
                        pb_layout.visibility = View.GONE
                        if (this@DynamicPlayerFragment.downloadUtil != null && this@DynamicPlayerFragment.canSetWallpaper) this@DynamicPlayerFragment.downloadUtil.cancelAndDelete()
                        this@DynamicPlayerFragment.canSetWallpaper = false
                    }
                    // 接近列表末尾时加载更多
                    if (position > wallpaperList.size - 6 && !this@DynamicPlayerFragment.isLoading) {
                        // Example: with 20 items, selecting position 15 (greater than 14) loads
                        // more, unless a request is already pending.
                        this@DynamicPlayerFragment.loadMoreData()
                    }
                    // Posted so the new page's holder is bound before autoPlay looks for it.
                    pager2.post { this@DynamicPlayerFragment.autoPlay(position) }
                }
            })

        // The first child of ViewPager2 is its internal RecyclerView. autoPlay walks that view's
        // attached children to find page holders.
        this.horizontalRecyclerView =
            this.requireView().findViewById<ViewPager2>(com.mx.mitefen.R.id.viewPager2)
                .getChildAt(0) as RecyclerView
    }

    /**
     * Outside mode always asks for the next outside page. Other lists load the next category or
     * recommend page only under the rules below.
     */
    private fun loadMoreData() {
        if (this.isOutside) {
            this.loadMoreIndex++
            this.viewModel.loadOutsideList(this.loadMoreIndex)
        } else {
            // Banner lists have no further pages.
            if (this.isBanner) return
            // Requests only when the list size is even. Example: 10 items send a request, while 11
            // send none but still report "ap_q".
            if (this.wallpaperList.size % 2 == 0) {
                this.isLoading = true
                // The page goes up before the request. processListData lowers it again if the page
                // returns nothing.
                this.currentPage++
                if (this.fromTypeId != 0) this.viewModel
                    .loadCategoryList(this.currentPage, this.fromType, this.categoryId)
                else this.viewModel.loadRecommendList(this.currentPage, this.fromType)
            }
            BigDataReportHelp.reportWallpaper("ap_q")
        }
    }

    /**
     * Fills frameAd with an ad from one of three rotating slots and tells the listener whether an
     * ad can be shown.
     */
    private fun loadAdFrame(frameAd: ViewGroup, listener: AdLoadListener?) {
        var adSlot = ""
        // 三个广告位轮流使用
        when (this@DynamicPlayerFragment.getIndex() % 3) {
            // Example: drawIndex 0, 1 and 2 pick the three slots in turn, and 3 starts again at
            // the first.
            0 -> {
                adSlot = "xx_wallpaper_yulan_draw"
            }

            1 -> {
                adSlot = "xx_wallpaper_yulan_draw1"
            }

            2 -> {
                adSlot = "xx_wallpaper_yulan_draw2"

            }
        }
        // The index advances even when no ad is requested, so the rotation counts every attempt.
        this@DynamicPlayerFragment.setIndex(this@DynamicPlayerFragment.getIndex() + 1)
        // No ad can be shown, so the listener hears false at once and autoPlay starts the video
        // instead.
        if (Constants.isAdDisabled() || !AdConfigManager.hasValidScripts(adSlot)) {
            listener?.onAdLoaded(false)
            return
        }

        // A loaded ad goes into the frame; the listener hears whether it could be shown.
        val slot = Ref.ObjectRef<String>().apply { element = adSlot }
        // When requestAd returns null, no observer is attached and the listener is not called.
        AdViewFactory.requestAd(adSlot)?.observe(this@DynamicPlayerFragment, LoadInnerVideoAdObserver(frameAd, slot, listener))

    }

    /**
     * Outside mode opens the main screen with type 1 and category_id -2 instead of popping back.
     */
    private fun routerBack() {
        if (this@DynamicPlayerFragment.isOutside) {
            val map = mapOf("type" to 1, "category_id" to -2)
            this@DynamicPlayerFragment.router
                .navigate("/mitefen/main", map)
        } else {
            this@DynamicPlayerFragment.router.back()
        }
    }

    /**
     * isShow true reports the preview being opened, and false reports a successful set. The event
     * name and the report code switch to match.
     */
    private fun reportPreview(isShow: Boolean) {
        EventTracker.track(
            "user_action",
            listOf(
                "wallpaper",
                if (isShow) "wallpaper_preview_show" else "wallpaper_set_success",
                "null",
                "null",
                if (this.fromType == 2) "1" else "0",
                this.pageTabName
            )
        )
        if (this.fromHome) {
            EventTracker.track(
                "user_action",
                listOf(
                    "wallpaper",
                    "home_wallpaper_preview_show",
                    "null", "null", "null",
                    "null"
                )
            )
        }
        if (this.fromHome) {
            BigDataReportHelp.reportWallpaper(if (isShow) "sy_s" else "sq_s")
        } else {
            BigDataReportHelp.reportWallpaper(if (isShow) "mp_s" else "ph_s")
        }
    }

    /**
     * Appends a loaded page and clears isLoading. An empty or null page lowers currentPage again,
     * but never below 1.
     */
    private fun processListData(t: List<PaperListData>?) {
        this.isLoading = false
        if (t == null || t.isEmpty()) {
            if (this.currentPage > 1) {
                this.currentPage -= 1
            }
            return
        }
        val itemCount = this.wallpaperList.size
        this.wallpaperList.addAll(t)
        // Inserts at the old size. Example: 12 items plus 6 new ones notify positions 12 to 17.
        this.dynamicWallpaperAdapter?.notifyItemRangeInserted(
            itemCount,
            t.size
        )
    }

    /**
     * With no context attached, videoView and controller stay null, and every later call made
     * through ?. does nothing.
     */
    private fun initVideoPlayer() {
        val context = this.context
        if (context != null) {
            this.videoView = VideoView<AbstractPlayer>(context)
            this.videoView?.setLooping(true) //循环播放
            this.videoView?.setRenderViewFactory(xyz.doikki.videoplayer.render.TextureRenderViewFactory.create())
            val tikTokController = TikTokController(context)
            this.controller = tikTokController
            this.videoView?.setVideoController(tikTokController)
        }
    }

    /**
     * Looks through the attached page holders for the one at position and moves the shared player
     * onto it. It may show an ad frame instead of playing.
     */
    private fun autoPlay(position: Int) {
        AdLogger.log("====$position")
        val childCount = this.horizontalRecyclerView?.childCount ?: 0
        // Handler bound to the calling thread's looper. The ad listener posts its view changes
        // here.
        val handler = Handler()
        for (i in 0 until childCount) {
            val itemViewHolder =
                this.horizontalRecyclerView?.getChildAt(i)
                    ?.tag as? DynamicWallpaperAdapter.ViewHolder
                    ?: break
            // Used when the matching holder's ad frame is already visible. This branch may show a
            // stored ad, or request a new one before playing.
            if (itemViewHolder.frame_ad
                    .visibility == View.VISIBLE && itemViewHolder.itemPosition == position
            ) {
                this.videoView?.release()
                dkvideo.util.Utils.removeViewFormParent(this.videoView)
                val wallpaper = this.wallpaperList[position]
                // A null or empty play url, as for static wallpapers, hides the voice button and
                // leaves the player detached.
                val videoPlayUrl = this.proxyCacheManager?.getPlayUrl(wallpaper.url)
                AdLogger.log("startPlay: position: $position  url: $videoPlayUrl  ")
                val img = this.requireView().findViewById<ImageView>(R.id.iv_voice)
                img.setVisibility(if (videoPlayUrl.isNullOrEmpty()) View.GONE else View.VISIBLE)
                if (!videoPlayUrl.isNullOrEmpty() && !videoPlayUrl.isBlank()) {
                    this.videoView?.setUrl(videoPlayUrl) //设置视频地址
                    this.controller?.addControlComponent(itemViewHolder.tikTokView, true) //添加控制器
                    itemViewHolder.container
                        .addView(this.videoView, 0)
                }
                this.currentPosition = position
                // An ad already loaded for this item is shown again, without a new request or
                // playback.
                if (this.wallpaperList[position].ad_frame) {
                    itemViewHolder.frame_ad.visibility = View.VISIBLE
                    itemViewHolder.tikTokView.visibility = View.GONE
                    return
                }
                itemViewHolder.frame_ad.visibility = View.GONE
                itemViewHolder.tikTokView.visibility = View.VISIBLE
                // The video overlay stays disabled until the ad request answers. It is enabled
                // again in either outcome.
                itemViewHolder.tikTokView.isEnabled = false
                this.loadAdFrame(
                    itemViewHolder.frame_ad,
                    object :
                        AdLoadListener {
                        override fun onAdLoaded(isSuccess: Boolean) {
                            handler.post {
                                if (isSuccess) {
                                    itemViewHolder.frame_ad.visibility = View.VISIBLE
                                    itemViewHolder.tikTokView.visibility = View.GONE
                                    // Marks the item so that returning to it shows the ad frame
                                    // without requesting a new ad.
                                    this@DynamicPlayerFragment.wallpaperList[position].ad_frame = true
                                } else {
                                    itemViewHolder.frame_ad.visibility = View.GONE
                                    itemViewHolder.tikTokView.visibility = View.VISIBLE
                                    // On failure the item is flagged, and the video starts only
                                    // now, because no ad covers it.
                                    wallpaper.load_ad_failed = true
                                    this@DynamicPlayerFragment.videoView?.start() //开始播放，不调用则不自动播放
                                }
                                itemViewHolder.tikTokView.isEnabled = true
                            }
                        }
                    })
                // Only one holder matches a position, so the scan ends here.
                break
            }
            // Holders of other pages are skipped. Only the page at position is played.
            if (itemViewHolder.itemPosition != position) {
                continue
            }
            // The shared player is released and removed from its old parent first, because an
            // Android View can have only one parent. Index 0 places it below the page's other
            // views.
            this.videoView?.release()
            dkvideo.util.Utils.removeViewFormParent(this.videoView)
            val wallpaper = this.wallpaperList[position]
            val videoPlayUrl = this.proxyCacheManager?.getPlayUrl(wallpaper.url)
            AdLogger.log("startPlay: position: $position  url: $videoPlayUrl  ")
            val img = this.requireView().findViewById<ImageView>(R.id.iv_voice)
            img.setVisibility(if (videoPlayUrl.isNullOrEmpty()) View.GONE else View.VISIBLE)
            if (!videoPlayUrl.isNullOrEmpty() && !videoPlayUrl.isBlank()) {
                this.videoView?.setUrl(videoPlayUrl) //设置视频地址
                this.controller?.addControlComponent(itemViewHolder.tikTokView, true) //添加控制器
                itemViewHolder.container
                    .addView(this.videoView, 0)
                // This branch requests no ad, so playback starts right away.
                this.videoView?.start() //开始播放，不调用则不自动播放
            }
            this.currentPosition = position
            break
        }
    }

    /**
     * Resumes only while not hidden. onHidden and onVisible cover hiding and showing the fragment.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) this.videoView?.resume()
    }

    override fun onHidden() {
        super.onHidden()
        this.videoView?.pause()
    }

    override fun onVisible() {
        super.onVisible()
        this.videoView?.resume()
    }

    override fun onPause() {
        super.onPause()
        this.videoView?.pause()
    }

    /**
     * Releases the player together with the views it was attached to.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.videoView?.release()
    }

    /**
     * Picks the download from the item: an empty url means a static image downloaded from pic,
     * otherwise the video url. isLock selects the lock-screen or desktop branch.
     */
    internal fun applyWallpaperItem(isLock: Boolean, item: PaperListData) {
        // Set again here, because handleUnlockAd and the dialog retry reach this method without
        // going through the click handler.
        this.canSetWallpaper = true
        if (item.url.isNullOrEmpty()) { // 判断是动态还是静态壁纸(静态壁纸的url为空)
            if (isLock) { //锁屏
                downloadImageWallpaper(true, item.pic, item.id)
            } else { //桌面
                downloadImageWallpaper(false, item.pic, item.id)
            }
        } else { //动态壁纸 下载视频资源
            if (isLock) { //锁屏
                downloadVideoWallpaper(true, item.url, item.id)
            } else { //桌面
                downloadVideoWallpaper(false, item.url, item.id)
            }
        }
    }

    /**
     * 下载图片壁纸
     */
    private fun downloadImageWallpaper(isLock: Boolean, imgUrl: String?, id: Int) {
        // Needs an attached context. It resets the progress bar, shows the overlay and saves the
        // file as the item id with ".png".
        val context = getContext()
        if (context != null) {
            if (downloadUtil == null) {
                downloadUtil = FileDownloader.getInstance()
            }
            val pb = requireView().findViewById<ProgressBar>(R.id.progress)
            pb.progress = 0
            val pb_layout =
                requireView().findViewById<FrameLayout>(R.id.progress_view)
            pb_layout.visibility = View.VISIBLE
            // The callback gets the url, or an empty string if it is null, and the position that
            // is current when the download starts.
            downloadUtil.download(context, imgUrl, "$id.png", ImageWallPaperCallback(this, imgUrl.orEmpty(), currentPosition))
        }
    }


    /**
     * 下载视频壁纸
     */
    private fun downloadVideoWallpaper(isLock: Boolean, imgUrl: String?, id: Int) {
        // Same flow as the image download, but the file is saved as the item id with ".mp4".
        AdLogger.log("===download url ===$imgUrl")
        val context = getContext()
        if (context != null) {
            if (downloadUtil == null) {
                downloadUtil = FileDownloader.getInstance()
            }
            val pb = requireView().findViewById<ProgressBar>(R.id.progress)
            pb.progress = 0
            val pb_layout =
                requireView().findViewById<FrameLayout>(R.id.progress_view)
            pb_layout.visibility = View.VISIBLE
            // The position captured here is the one the callback reports. A later page change does
            // not alter it.
            downloadUtil.download(context, imgUrl, "$id.mp4", VideoWallpaperDownloadCallback(this, imgUrl.orEmpty(), currentPosition))
        }
    }

    /**
     * Stores the view and sets whether it is enabled. A null view throws at the !!.
     */
    private fun setPendingView(view: View?, isEnable: Boolean) {
        this.pendingView = view
        view!!.isEnabled = isEnable
    }

    /**
     * 展示广告
     * @param isLock true:锁屏  false:桌面
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun handleUnlockAd(isLock: Boolean, item: PaperListData) {
        // With ads on, the ad's answer goes to AdObserver: the reward (or an ad that cannot show)
        // starts the download. If no LiveData comes back, the download starts directly.
        if (Constants.isAdDisabled()) {
            applyWallpaperItem(isLock, item)
        } else {
            // Rewarded ad slot used to unlock a set request.
            val data = AdViewFactory.requestAd("xx_wallpaper_shiyong_video")
            if (data != null) {
                // AdObserver gets the fragment, the target and the item, so it can call
                // applyWallpaperItem once the ad finishes.
                data.observe(this, AdObserver(this, isLock, item))
            } else {
                // No ad data is available, so the set goes on without an ad.
                applyWallpaperItem(isLock, item)
            }
        }
    }

    /**
     * 展示设置结果提示弹窗
     * @param result    设置结果 0:成功 1:失败
     * @param mode      设置模式
     */
    internal fun showSetResultDialog(result: Int, mode: Int) {
        // Created every time, but shown only when a fragment manager is attached.
        val dialog = SettingSucFailDialog.newInstance()
        // Clears the flag so the user can start another set request.
        this.canSetWallpaper = false


        // Result 0 also reports the set-success event through reportPreview.
        if (result == 0) {
            this.reportPreview(false)
        }
        if (this.fromHome) {
            EventTracker.track(
                "user_action",
                listOf(
                    "wallpaper",
                    if (result == 0) "home_wallpaper_set_success" else "home_wallpaper_set_fail",
                    "null",
                    "null",
                    "null",
                    "null"
                )
            )
        } else {
            EventTracker.track(
                "user_action",
                listOf(
                    "wallpaper_app1",
                    if (result == 0) "wallpaper_app1_set_success" else "wallpaper_app1_set_fail",
                    "null",
                    "null",
                    "1", "null"
                )
            )
        }
        if (this.fragmentManager != null) {
            dialog.type = result
            dialog.wallType = mode
            // Retry handler: choice 0 downloads the current item again for the desktop, and any
            // other choice for the lock screen. The image or video is picked by whether the url is
            // empty.
            dialog.failBack = { position ->
                val currentItem = this.wallpaperList[this.currentPosition]
                if (position == 0) {
                    if (currentItem.url.isNullOrEmpty()) {
                        this.downloadImageWallpaper(false, currentItem.pic, currentItem.id)
                    } else {
                        this.downloadVideoWallpaper(false, currentItem.url, currentItem.id)
                    }
                } else {
                    if (currentItem.url.isNullOrEmpty()) {
                        this.downloadImageWallpaper(true, currentItem.pic, currentItem.id)
                    } else {
                        this.downloadVideoWallpaper(true, currentItem.url, currentItem.id)
                    }
                }
            }
            // A random tag keeps repeated dialogs from sharing one fragment tag.
            dialog.show(
                childFragmentManager, Math.random()
                    .toString()
            )
        }
    }

    private fun showUnlockDialog(isLock: Boolean, item: PaperListData) {
        // Choice 0 shows the reward ad for the item. Any other choice drops the pending set
        // request.
        val dialog = UnLockDialog().setPosition(3)
        dialog.clickCallBack = { position ->
            if (position == 0) this@DynamicPlayerFragment.handleUnlockAd(isLock, item)
            else this@DynamicPlayerFragment.canSetWallpaper = false
        }
        dialog.show(this@DynamicPlayerFragment.childFragmentManager, "unlock")
    }

    /**
     * Maps the two request codes to dialog modes: 1002 gives mode 0, and settingCode (1005) gives
     * mode 1. With RESULT_OK, either code shows result 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val successCode = 1002
        val resultOk = android.app.Activity.RESULT_OK
        if (resultCode == resultOk) {
            if (requestCode == successCode) {
                showSetResultDialog(0, 0)
            } else if (requestCode == this.settingCode) {
                showSetResultDialog(0, 1)
            }
        } else {
            if (requestCode == successCode) {
                showSetResultDialog(1, 0)
            } else if (requestCode == this.settingCode) {
                showSetResultDialog(0, 1)
            }
        }
    }

    /**
     * Posts the current page and position on update_paper_list_position, so list screens can sync.
     * Banner lists skip this.
     */
    private fun postUpdatePosition() {
        if (!isBanner) {
            LiveEventBus.get("update_paper_list_position", UpdateListPosition::class.java)
                .post(UpdateListPosition(currentPage, currentPosition))
        }
    }

    /**
     * Clears the set flag, marks the screen as finishing, posts the position, tracks the event and
     * leaves. Returning true tells the caller the back press was handled.
     */
    override fun onBackPressed(): Boolean {
        this.canSetWallpaper = false
        this.isFinish = true
        if (this.downloadUtil != null && false) {
            this.downloadUtil.cancelAndDelete()
        }
        postUpdatePosition()
        EventTracker.track(
            "user_action",
            listOf(
                "wallpaper",
                "wallpaper_back_click",
                "null", "null", "null",
                "null"
            )
        )
        this.routerBack()
        return true
    }
}
