/*
 * Shows one wallpaper tab with three parts: a gallery-style banner carousel, a horizontal strip of
 * activity entries, and a three-column wallpaper grid that supports pull-to-refresh and paged
 * load-more. Coin bubbles on the screen grant coins, some of them only after a rewarded video
 * plays. onCreate reads type and categoryId from the arguments. On first visibility, initViews
 * fills the banner and grid from the static caches in Constants and subscribes to the view model,
 * loadPapers requests data, and setListeners wires up refresh, paging, events and clicks. The page
 * field is shared state: refresh resets it, load-more raises it, empty results lower it, and the
 * player screen can overwrite it through an event.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.router.Router
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.util.DialogManager
import com.bravavik.android.util.DialogQueue
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.component.banner.listener.OnBannerListener
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.mx.mitefen.R
import com.mx.mitefen.adapter.WallpaperActAdapter
import com.mx.mitefen.adapter.WallpaperAdapter
import com.mx.mitefen.adapter.WallpaperBannerAdapter
import com.mx.mitefen.component.banner.transformer.RotateYScaleTransformer
import com.mx.mitefen.data.UpdateListPosition
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import component.ExchangeDialog
import component.UnLockTipDialog
import configs.Constants
import configs.configPreferences
import data.PaperListData
import kotlinx.android.synthetic.main.fragment_wallpaper_first.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Reads and writes the static banner and wallpaper caches in Constants, keyed by type, so a
 * recreated tab can show the last data before the view model answers.
 */
class WallpaperFirstFragment : BaseFragment() {

    companion object Factory {

        /**
         * Puts type and categoryId into the argument bundle. They are read back with the defaults
         * 1 and -1 in both onCreate and onFragmentFirstVisible.
         */
        fun newInstance(type: Int, categoryId: Int): Fragment {
            val fragment = WallpaperFirstFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("categoryId", categoryId)
            fragment.arguments = args
            return fragment
        }
    }

    private var floatAnimatorSet: AnimatorSet? = null
    private var bannerAdapter: WallpaperBannerAdapter? = null
    private var actAdapter: WallpaperActAdapter? = null
    private var wallpaperAdapter: WallpaperAdapter? = null
    /**
     * Created on first use inside startCoinTimer. The isInitialized check there stops a second
     * Timer from being created, but each call still schedules one more task on it.
     */
    private lateinit var timer: Timer
    private var bounceAnimatorSet: AnimatorSet? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * One-based index of the grid page last requested. Page 1 also reloads the banner, and the
     * wallpaperList observer uses it to decide between finishing a refresh or a load-more.
     */
    private var page = 1

    /**
     * A single instance of each dialog is reused for every show. The show methods dismiss it first
     * if it is already added, and each one replaces the listeners set by the previous call.
     */
    private var exchangeDialog = ExchangeDialog.newInstance()
    private var unlockTipDialog = UnLockTipDialog.newInstance()

    /**
     * A value of 1 selects Constants.bannerList and Constants.wallpaperList. Any other value
     * selects the secondBannerList and secondWallpaperList caches.
     */
    private var type: Int = 1
    private var categoryId: Int = -1
    private val pageSize = 10

    private var paperList: MutableList<PaperListData> = mutableListOf()

    /**
     * Scoped to this fragment and created on first access, so every observer and listener here
     * shares the same instance.
     */
    private val viewModel: WallpaperViewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    /**
     * Moves the view up and down between 15 and -15 on translationY over 2500 ms, reversing
     * forever until bounceAnimatorSet is cancelled in onDestroyView.
     */
    private fun startBounceAnimation(view: View?, delay: Int = 500) {
        if (view == null) {
            return
        }
        val animatorList = mutableListOf<Animator>()

        val bounce1 = ObjectAnimator.ofFloat(view, "translationY", 0f, 15f, -15f).apply {
            duration = 2500
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            setStartDelay(delay.toLong())
        }
        animatorList.add(bounce1)

        // 创建动画集并播放
        bounceAnimatorSet = AnimatorSet().apply {
            playTogether(animatorList.toList())
        }
        bounceAnimatorSet?.startDelay = delay.toLong()
        bounceAnimatorSet?.start()
    }

    /**
     * The view's tag must hold an integer string, otherwise toInt throws. For tag 2: translateX =
     * 106 + 10 = 116 and translateY = 106 + 30 = 136, so the view swings between -116 and 116 over
     * 5000 ms and between -136 and 136 over 4500 ms. Because the two durations differ, the path
     * drifts instead of repeating exactly. The start is staggered to 500 + 2 * 600 = 1700 ms.
     */
    private fun startFloatAnimation(view: View?, delay: Int = 500) {
        if (view == null) {
            return
        }
        val index = view.tag.toString().toInt()
        val translateX = 106f + 5f * index
        val translateY = 106f + 15f * index

        val animatorList = mutableListOf<Animator>()

        val float1 = ObjectAnimator.ofFloat(view, "translationX", -translateX, translateX, -translateX).apply {
            duration = 5000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
        animatorList.add(float1)

        val float2 = ObjectAnimator.ofFloat(view, "translationY", -translateY, translateY, -translateY).apply {
            duration = 4500
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
        animatorList.add(float2)

        // 创建动画集并播放
        floatAnimatorSet = AnimatorSet().apply {
            playTogether(animatorList)
        }
        floatAnimatorSet?.startDelay = delay.toLong() + (index * 600)
        floatAnimatorSet?.start()
    }

    /**
     * Timer(true) runs as a daemon thread. The task fires at once and then every 660000 ms (11
     * minutes), on the timer thread rather than the main thread.
     */
    private fun startCoinTimer() {
        val task = object : TimerTask() {
            override fun run() {
                // Skips the refresh while the fragment is detached, has no activity, or is being
                // removed.
                if (isDetached || activity == null || isRemoving) {
                    return
                }
                // Skips the refresh while all four bubbles are still visible. Otherwise it asks
                // the view model for new coins of this tab's type.
                if (coin0?.visibility == View.VISIBLE &&
                    coin1?.visibility == View.VISIBLE &&
                    coin2?.visibility == View.VISIBLE &&
                    coin3?.visibility == View.VISIBLE) {
                    return
                }
                viewModel.setCoinType(type)
            }
        }

        // Timer.schedule throws IllegalStateException once the timer is cancelled. The exception
        // is logged instead of crashing.
        try {
            if (!this::timer.isInitialized) {
                timer = Timer(true)
            }
            timer.schedule(task, 0, 660000)
        } catch (e: Exception) {
            AdLogger.log("WallpaperFirstFragment", e.toString())
        }
    }

    /**
     * The banner is reloaded only for page 1. The grid list is requested for every page, and
     * results arrive through the observers set up in initViews.
     */
    private fun loadPapers() {
        if (page == 1) {
            viewModel.loadBannerWallPaper(type)
        }
        viewModel.loadWallpaperList(page, type, categoryId)
    }

    /**
     * Starts the float animation on each of the four red-packet views and shares one click handler
     * among them. The handler picks its tracking event by view id and then starts a rewarded
     * video.
     */
    private fun initFloatCoins() {
        startFloatAnimation(float_coin0)
        startFloatAnimation(float_coin1)
        startFloatAnimation(float_coin2)
        startFloatAnimation(float_coin3)

        val coinClick = View.OnClickListener { view ->
            when (view.id) {
                R.id.float_coin0 -> {
                    trackAction("dashboard_redbag1_click")
                }
                R.id.float_coin1 -> {
                    trackAction("dashboard_redbag2_click")
                }
                R.id.float_coin2 -> {
                    trackAction("dashboard_redbag3_click")
                }
                R.id.float_coin3 -> {
                    trackAction("dashboard_redbag4_click")
                }
            }
            // When the blacklist config is present, the click is only tracked and no video is
            // requested.
            if (AdConfigManager.hasBlackConfig()) {
                return@OnClickListener
            }
            ToastUtils.show("正在加载视频")
            // Observed with the fragment itself as lifecycle owner. On a successful reward, it
            // reads the coin amount for the view's tag index from panelRedPackage, using 0 when
            // that value or its list is null, then credits it and tracks the success event.
            AdViewFactory.requestAd("xx_ddhongbao_video")?.observe(this@WallpaperFirstFragment) { adInfo ->
                if (adInfo != null && adInfo.success) {
                    val ad = AdPoolFactory.loadAd(adInfo, refreshView)
                    ad?.onReward {
                        val index = view.tag.toString().toInt()
                        val panelRedPackageList = viewModel.panelRedPackage.value
                        val coin = panelRedPackageList?.list?.get(index)?.coin ?: 0
                        viewModel.addPanelRedPackage(index, coin)
                        when (index) {
                            0 -> trackAction("dashboard_redbag1_video_play_success")
                            1 -> trackAction("dashboard_redbag2_video_play_success")
                            2 -> trackAction("dashboard_redbag3_video_play_success")
                            3 -> trackAction("dashboard_redbag4_video_play_success")
                        }
                    }
                }
            }
        }
        float_coin0?.setOnClickListener(coinClick)
        float_coin1?.setOnClickListener(coinClick)
        float_coin2?.setOnClickListener(coinClick)
        float_coin3?.setOnClickListener(coinClick)
    }

    /**
     * Converts the screen width to dp. For 1080 px at density 3.0 this gives 360, so
     * setGalleryEffect receives 360 / 4 - 10 = 80 and 10.
     */
    private fun initViews() {
        val dm = DisplayMetrics()
        val wd = BaseApplication.app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wd.defaultDisplay.getMetrics(dm)
        val width = (dm.widthPixels / dm.density).toInt()

        // When the cache for this type is non-empty, paperList becomes that same list object.
        // Later clear and addAll calls in the banner observer therefore change the cache as well.
        if (type == 1) {
            if (Constants.bannerList != null && Constants.bannerList!!.size > 0) {
                paperList = Constants.bannerList!!
                bannerAdapter = WallpaperBannerAdapter(paperList)
                banner.setStartPosition(2)
                banner.setAdapter(bannerAdapter)
                banner.setGalleryEffect(
                    (width / 4 - 10), 10
                )
                banner.addPageTransformer(RotateYScaleTransformer(45f))
            }
        } else {
            if (Constants.secondBannerList != null && Constants.secondBannerList!!.size > 0) {
                paperList = Constants.secondBannerList!!
                bannerAdapter = WallpaperBannerAdapter(paperList)
                banner.setStartPosition(2)
                banner.setAdapter(bannerAdapter)
                banner.setGalleryEffect(
                    (width / 4 - 10), 10
                )
                banner.addPageTransformer(RotateYScaleTransformer(45f))
            }
        }
        // On a banner click, the current paperList is stored as the player's list and the player
        // opens at the clicked index with isBanner set, so the player knows the list came from the
        // banner.
        banner.setOnBannerListener(object : OnBannerListener<PaperListData> {
            override fun OnBannerClick(data: PaperListData?, index: Int) {
                Constants.playerList = paperList
                Router.navigate(
                    "/mitefen/dynamic_player", mapOf(
                        "type" to type,
                        "position" to index,
                        "data" to paperList,
                        "isBanner" to true,
                        "tabName" to "推荐"
                    )
                )
            }
        })

        act_recyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            actAdapter = WallpaperActAdapter()
            adapter = actAdapter
        }

        // The adapter is created only if it is still null. It is filled straight from the cache
        // for this type so the grid is not empty while page 1 loads.
        wallpaper_recyclerView.run {
            layoutManager = GridLayoutManager(context, 3)
            if (wallpaperAdapter == null) {
                wallpaperAdapter = WallpaperAdapter()
            }
            addItemDecoration(GridItemDecoration(6f))
            adapter = wallpaperAdapter
            if (type == 1) {
                if (Constants.wallpaperList != null && Constants.wallpaperList!!.size > 0) {
                    wallpaperAdapter?.setNewData(Constants.wallpaperList)
                }
            } else {
                if (Constants.secondWallpaperList != null && Constants.secondWallpaperList!!.size > 0) {
                    wallpaperAdapter?.setNewData(Constants.secondWallpaperList)
                }
            }

        }

        // Bound to the view lifecycle, so updates stop when the view is destroyed. A null or empty
        // result leaves the current banner unchanged.
        viewModel.bannerPapers.observe(viewLifecycleOwner) { bannerList ->
            if (!bannerList.isNullOrEmpty()) {
                paperList.clear()
                paperList.addAll(bannerList)
                if (type == 1) {
                    Constants.bannerList = paperList
                } else {
                    Constants.secondBannerList = paperList
                }
                // bannerAdapter is still null only when the cache was empty in the earlier step,
                // so the full banner setup runs here instead. Otherwise the existing adapter
                // receives the new data.
                if (bannerAdapter == null) {
                    bannerAdapter = WallpaperBannerAdapter(paperList)
                    banner.setStartPosition(2)
                    banner.setAdapter(bannerAdapter)
                    banner.setGalleryEffect(
                        (width / 4 - 10), 10
                    )
                    banner.addPageTransformer(RotateYScaleTransformer(45f))
                } else {
                    banner.setStartPosition(2)
                    bannerAdapter?.updateData(paperList)
                }
                // The click listener is registered again so that clicks navigate with the
                // refreshed paperList.
                banner.setOnBannerListener(object : OnBannerListener<PaperListData> {
                    override fun OnBannerClick(data: PaperListData?, index: Int) {
                        Constants.playerList = paperList
                        Router.navigate(
                            "/mitefen/dynamic_player", mapOf(
                                "type" to type,
                                "position" to index,
                                "data" to paperList,
                                "isBanner" to true,
                                "tabName" to "推荐"
                            )
                        )
                    }
                })
            }
        }

        // The lambda parameter shadows the paperList field, so this observer works only on the
        // grid data. The check on page decides whether to close the refresh header or the
        // load-more footer.
        viewModel.wallpaperList.observe(viewLifecycleOwner) { paperList ->
            if (page == 1) {
                refreshView.finishRefresh()
            } else {
                refreshView.finishLoadMore()
            }
            // An empty page moves page back by one so the next load-more asks for the same page
            // again. For example, if page 3 comes back empty, page becomes 2, and the next
            // load-more requests 3 again. An empty page 1 leaves the grid as it was.
            if (paperList.isNullOrEmpty()) {
                if (page > 1) {
                    page -= 1
                }
            } else {
                // Page 1 replaces both the cache for this type and the adapter data. The cast
                // requires the LiveData value to be a MutableList at runtime.
                if (page == 1) {
                    if (type == 1) {
                        if (Constants.wallpaperList != null && Constants.wallpaperList!!.size > 0){
                            Constants.wallpaperList = null
                        }
                        Constants.wallpaperList = paperList as MutableList<PaperListData>
                    } else {
                        if (Constants.secondWallpaperList != null && Constants.secondWallpaperList!!.size > 0){
                            Constants.secondWallpaperList = null
                        }
                        Constants.secondWallpaperList = paperList as MutableList<PaperListData>
                    }
                    wallpaperAdapter?.setNewData(paperList)
                } else {
                    if (type == 1) {
                        // Later pages are appended to the cache only when it already holds items
                        // and is not the adapter's own list. The adapter is appended in either case.
                        if (Constants.wallpaperList != null && Constants.wallpaperList!!.size > 0 && Constants.wallpaperList !== wallpaperAdapter?.data){
                            Constants.wallpaperList!!.addAll(paperList)
                        }
                        wallpaperAdapter?.addData(paperList)
                    } else {
                        if (Constants.secondWallpaperList != null && Constants.secondWallpaperList!!.size > 0 && Constants.secondWallpaperList !== wallpaperAdapter?.data){
                            Constants.secondWallpaperList!!.addAll(paperList)
                        }
                        wallpaperAdapter?.addData(paperList)
                    }
                }
            }
        }

        // The sticky observation also delivers a value posted before this subscription. The strip
        // is shown only when Constants.actHidden is false, the value is true and actList is
        // non-null, and the adapter receives a copy made by toMutableList.
        LiveEventBus
            .get("act_list_data", Boolean::class.java)
            .observeSticky(this, Observer {
                if (!Constants.actHidden) {
                    if (it && Constants.actList != null) {
                        act_recyclerView.run {
                            visibility = View.VISIBLE
                            actAdapter?.setNewData(Constants.actList?.toMutableList())
                        }
                    }
                }
            })
    }

    /**
     * Opens the player at the tapped grid position, using the adapter's current data as the
     * playlist.
     */
    private fun openDynamicPlayer(position: Int) {
        // The player gets the list as its "data"; page and categoryId are passed so the player
        // can keep paging from here.
        Constants.playerList = wallpaperAdapter?.data
        Router.navigate(
            "/mitefen/dynamic_player", mapOf(
                "type" to type,
                "page" to page, // 当前页
                "categoryId" to categoryId,
                "position" to position,
                "data" to wallpaperAdapter?.data,
                "tabName" to "推荐"
            )
        )
    }

    /**
     * Must run after initViews, because wallpaperAdapter is created there. With a null adapter,
     * the item click listener call further down would do nothing.
     */
    private fun setListeners() {
        refreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // finishRefresh(3000) closes the header after 3 s as a fallback. The wallpaperList
                // observer closes it sooner when data arrives.
                refreshView.finishRefresh(3000)
                page = 1
                loadPapers()
            }
        })

        refreshView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                refreshView.finishLoadMore(3000)
                // Load-more asks for the next page only when the grid already has items. With an
                // empty grid, page stays as it is and only the 3 s fallback closes the footer.
                val size = wallpaperAdapter?.data?.size ?: 0
                if (size > 0) {
                    page += 1
                    loadPapers()
                }
            }
        })

        // Sent when the player returns. The fragment adopts the player's page so the next
        // load-more continues after any pages the player fetched. It also scrolls only when the
        // position is outside the fully visible range: for a visible range of 3..11, position 12
        // scrolls, and because the test uses <=, position 11 scrolls too.
        LiveEventBus.get("update_paper_list_position", UpdateListPosition::class.java)
            .observe(this, Observer {
                wallpaperAdapter?.notifyDataSetChanged()
                page = it.page
                try {
                    // The cast and the visibility queries sit inside try so that a missing view or
                    // layout manager does not end the observer.
                    val layoutManager =
                        wallpaper_recyclerView.layoutManager as GridLayoutManager
                    val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (firstVisibleItem > it.position || lastVisibleItem <= it.position) {
                        wallpaper_recyclerView.scrollToPosition(it.position)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })

        wallpaperAdapter?.setOnItemClickListener { adapter, view, position ->
            // 打开播放详情
            openDynamicPlayer(position)
        }

        // Shared by coin0 to coin2. The view's tag is the index into randomCoins. When randomCoins
        // has no value, no coin is granted, but the click is still logged.
        var onCoinClickListener = View.OnClickListener { view ->
            val index = view.tag.toString().toInt()
            val item = viewModel.randomCoins.value?.get(index)
            if (item != null) {
                viewModel.addCoin(index, item.coin)
            }
            when (index) {
                0 -> logAction("dd_qipaols_click")
                1 -> logAction("dd_qipaors_click")
                2 -> logAction("dd_qipaolx_click")
            }
        }
        coin0?.setOnClickListener(onCoinClickListener)
        coin1?.setOnClickListener(onCoinClickListener)
        coin2?.setOnClickListener(onCoinClickListener)
        // coin3 grants its coins only after a rewarded video. The index is checked against the
        // list size, so a null list or an index past its end credits 0 coins.
        coin3?.setOnClickListener(View.OnClickListener {
            logAction("dd_qipaorx_click")
            if (AdConfigManager.hasBlackConfig()) {
                return@OnClickListener
            }
            ToastUtils.show("正在加载视频")
            AdViewFactory.requestAd("xx_qipao_video")?.observe(
                this
            ) { adInfo ->
                if (adInfo != null && adInfo.success) {
                    val ad = AdPoolFactory.loadAd(adInfo, refreshView)
                    ad?.onReward {
                        val index = it.tag.toString().toInt()
                        val coin = viewModel.randomCoins.value
                        viewModel.addCoin(
                            index,
                            if (index < (coin?.size ?: 0)) coin?.get(index)?.coin ?: 0 else 0
                        )
                    }
                }
            }
        })
    }

    /**
     * Does nothing while no activity is attached. The dialog is not shown directly; it is queued
     * on the shared "main" dialog queue under the tag "exchange", which decides when it appears.
     */
    private fun showExchangeDialog(coinTotal: Int, index: Int = 1) {
        if (activity?.supportFragmentManager == null) return

        if (exchangeDialog.isAdded) {
            exchangeDialog.dismissAllowingStateLoss()
        }
        exchangeDialog.setDismissListener(dismissListener)
        exchangeDialog.setType(index)
        exchangeDialog.setCoin(coinTotal)
        exchangeDialog.setCancelable(false)
        if (childFragmentManager != null) {
            DialogManager.queueOf("main").enqueue(
                DialogQueue.Item(exchangeDialog, "exchange", childFragmentManager, 3)
            )
        }
    }

    /**
     * Reuses the exchange dialog as a doubling prompt. Tapping double sets its state to 0, and the
     * reward callback dismisses the dialog before crediting the coins through addCoin with the
     * extra argument 1.
     */
    private fun showDoubleDialog(index: Int, coin: Int) {
        if (activity?.supportFragmentManager == null) return
        if (exchangeDialog.isAdded) {
            exchangeDialog.dismissAllowingStateLoss()
        }
        exchangeDialog.setDismissListener(dismissListener)
        exchangeDialog.setCoin(coin)
        exchangeDialog.setCancelable(false)
        exchangeDialog.setTitle("金币翻倍")
        exchangeDialog.setOnDoubleClickListener {
            exchangeDialog.setState(0)
            when (index) {
                0 -> logAction("dd_qipaols_pop_double_click")
                1 -> logAction("dd_qipaors_pop_double_click")
                2 -> logAction("dd_qipaolx_pop_double_click")
            }
        }
        exchangeDialog.setOnRewardListener {
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }

            viewModel.addCoin(index, coin, 1)
        }
        DialogManager.queueOf("main").enqueue(
            DialogQueue.Item(exchangeDialog, "exchange", childFragmentManager, 1)
        )
    }

    /**
     * Shared by both exchange dialog setups. Dismissal allows state loss, so it works even after
     * the fragment state has been saved.
     */
    var dismissListener: ExchangeDialog.OnDismissListener = object : ExchangeDialog.OnDismissListener {
        override fun onDismiss() {
            exchangeDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * When the user confirms, the dialog closes, today's date is stored as yyyy-MM-dd under
     * unlock_dialog_show_date, and the player opens at the given grid position.
     */
    private fun showUnlockDialog(index: Int) {
        if (activity?.supportFragmentManager == null) return

        if (unlockTipDialog.isAdded) {
            unlockTipDialog.dismissAllowingStateLoss()
        }
        unlockTipDialog.rawCallback = {
            if (unlockTipDialog.isAdded) {
                unlockTipDialog.dismissAllowingStateLoss()
            }
            var editor = configPreferences(Kue.instance()).edit()
            editor.putString("unlock_dialog_show_date", SimpleDateFormat("yyyy-MM-dd").format(Date()))
            editor.apply()
            openDynamicPlayer(index)
        }

        if (childFragmentManager != null) {
            DialogManager.queueOf("main").enqueue(
                DialogQueue.Item(unlockTipDialog, "unlock", childFragmentManager, 4)
            )
        }
    }

    /**
     * Sends one user_action event. The action name goes in the second slot and the other three
     * slots hold the string "null".
     */
    private fun trackAction(act: String) {
        EventTracker.track(
            "user_action",
            listOf("null", act, "null", "null")
        )
    }

    private fun logAction(act: String) {
    }

    /**
     * Colours the text from the first occurrence of the coin number to the end. With the default
     * 5000, the span covers "5000" and the word after it. Without a context, the text is returned
     * with no span.
     */
    private fun buildInviteHint(coin: Int? = 5000): SpannableString {
        val ctx = context
        if (ctx != null) {
            val hint = "每邀请1个好友可获得${coin}金币"
            val color = ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.FF334C))
            return SpannableString(hint).also { spannable ->
                spannable.setSpan(color, hint.indexOf(coin.toString()), hint.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return SpannableString("每邀请1个好友可获得${coin}金币")
    }

    /**
     * Reads the arguments early so that type and categoryId hold their values before any view work
     * starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt("type", 1) ?: 1
        categoryId = arguments?.getInt("categoryId", -1) ?: -1
    }

    /**
     * The synthetic view properties used throughout this fragment, such as banner and refreshView,
     * resolve against the view inflated here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_wallpaper_first, container, false)

    /**
     * The float and bounce animators repeat forever, so they are cancelled here to stop them
     * driving views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bounceAnimatorSet?.cancel()
        floatAnimatorSet?.cancel()
    }

    /**
     * The order matters: initViews creates the adapters and observers, loadPapers then requests
     * page 1 and the banner, and setListeners attaches listeners that rely on the adapter already
     * existing.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        type = arguments?.getInt("type", 1) ?: 1
        categoryId = arguments?.getInt("categoryId", -1) ?: -1
        initViews()
        loadPapers()
        setListeners()
    }
}
