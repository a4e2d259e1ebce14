/*
 * Hosts a two-tab wallpaper pager and reacts to view-model data for tasks, floating red-packet ads
 * and rewarded video. Setup waits until the fragment first becomes visible, which builds the
 * pager, wires the click handlers and starts observing. The task list drives shared-preference
 * flags and repeated NEWCOMER broadcasts on LiveEventBus, and may queue a newcomer dialog. The
 * floating ad views and the big red-packet dialog share state with the rewarded-ad flow, which
 * hides both views and dismisses the dialog on reward or skip. Dialogs are not shown directly but
 * enqueued on the "main" DialogManager queue with a tag and a number.
 */
package com.mx.mitefen

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.checker.FragmentChecker
import com.bravavik.android.router.Router
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.util.DialogManager
import com.bravavik.android.util.DialogQueue
import com.bravavik.android.xc.WebUrls
import com.mx.mitefen.adapter.WallpaperPageAdapter
import com.mx.mitefen.component.BigFloatRedDialog
import com.mx.mitefen.data.FloatRedPackageList
import com.mx.mitefen.data.TaskEntity
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import component.ExchangeDialog
import component.NewcomerDialog
import configs.Constants
import configs.sharedPreferences
import kotlinx.android.synthetic.main.fragment_wallpaper.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/mitefen/main")
class WallpaperFragment : BaseFragment() {

    // 定义Tab标题
    private val tabTitles = listOf("动态壁纸", "图片壁纸")
    /**
     * Holds the last floating red-packet payload shown by showSmallFloatAd; the floating views'
     * click handlers ignore taps until it is set.
     */
    private var redPackageList: FloatRedPackageList? = null
    /**
     * Holds the running slide animation so onDestroyView can cancel it; each startFloatAdAnimation
     * call replaces the reference.
     */
    private var slideAnimator: AnimatorSet? = null

    //小广告播放完毕
    private var smallAdPlayed = true

    /**
     * Created lazily, so the view model is fetched from this fragment's ViewModelProviders scope
     * only when observeViewModel or a callback first uses it.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false)
    }

    /**
     * Each dialog is created once per fragment instance and reused, so every show path dismisses
     * an already added instance before reconfiguring and enqueueing it.
     */
    private val bigRedDialog = BigFloatRedDialog.createInstance()

    private var exchangeDialog = ExchangeDialog.newInstance()

    private val newcomerDialog = NewcomerDialog.newInstance()

    /**
     * Consumes the back press by returning true after routing to /mitefen/home, so the default
     * back handling does not run.
     */
    override fun onBackPressed():Boolean {
        router.backTo("/mitefen/home");
        return true;
    }

    /**
     * Slides the view across the screen width minus the dp_53 dimension and back, repeating
     * forever and reversing each cycle. Example: on a 1080 px wide screen, if that dimension
     * resolves to 150 px, a left-side view moves from 0 to 930 px and back, and a right-side view
     * to -930 px. Slow mode uses an 8000 ms cycle, otherwise 5000 ms.
     */
    private fun startFloatAdAnimation(
        view: View,
        isLeft: Boolean,
        isSlowMove: Boolean,
        delay: Int = 1000
    ) {
        // Left-placed views travel right (positive X) and right-placed ones travel left, each
        // stopping one dp_53 width short of the far edge.
        val shine = if (isLeft) {
            PropertyValuesHolder.ofFloat(
                "translationX", 0f, resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_53), 0f
            )
        } else {
            PropertyValuesHolder.ofFloat(
                "translationX", 0f, -resources.displayMetrics.widthPixels.toFloat() + resources.getDimension(R.dimen.dp_53), 0f
            )
        }

        val animator =
            ObjectAnimator.ofPropertyValuesHolder(view, shine).apply {
                duration = if (isSlowMove)  8000 else 5000
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                startDelay = delay.toLong();
            }
        slideAnimator = AnimatorSet().apply {
            playTogether(animator)
        }
        slideAnimator?.startDelay = delay.toLong();
        slideAnimator?.start()
    }

    /**
     * Runs once, when the fragment first becomes visible; pager, listeners and observers all touch
     * views that exist by then, and observeViewModel starts the first activity load.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        setupViewPager()
        setupClickListeners()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The slide animation repeats without end, so it is cancelled together with the view.
        slideAnimator?.cancel()
    }

    private fun observeViewModel() {
        // The load starts before the observers attach; LiveData hands its latest value to an
        // observer when observation starts, so a result that is already set is still delivered.
        viewModel.loadActivities()
        // One shared singleton observer is used; it holds no fragment reference and only posts a
        // boolean on the bus.
        viewModel.activities.observe(this, ActivityListObserver.instance)

        viewModel.tasks.observe(this, Observer { tasks ->
            handleTasks(tasks)
        })
    }

    @SuppressLint("SetTextI18n")
    private fun handleTasks(tasks: List<TaskEntity?>?) {
        // A null list is tracked as a request failure and any non-null list, even an empty one, as
        // success; only tasks with id 1 and id 2 are acted on.
        if (tasks == null) {
            EventTracker.track(
                    "user_action", listOf(
                    "newred", "newred_request_failure", "null", "null"
            )
            )
        } else {
            EventTracker.track(
                    "user_action", listOf(
                    "newred", "newred_request_success", "null", "null"
            )
            )
        }
        tasks?.let {
            for (task in it.filterNotNull()) {
                if (task.id == 1) {
                    // Status 0 sets NEWCOMER true, unless NEWCOMER_COMPLETE is stored as "finish",
                    // in which case the flag is reset to false and false is broadcast; status 1
                    // sets it false; any other status changes nothing.
                    if (task.receive_coin_status == 0) {
                        val editor =
                                Kue.instance.sharedPreferences.edit()
                        editor.putBoolean("NEWCOMER", true)
                        editor.apply()
                        // NEWCOMER_COMPLETE is read as a string while NEWCOMER is written as a
                        // boolean; a missing key yields the empty default and takes the else
                        // branch.
                        if (Kue.instance.sharedPreferences.getString("NEWCOMER_COMPLETE", "") == "finish") {
                            val finishEditor =
                                    Kue.instance.sharedPreferences.edit()
                            finishEditor.putBoolean("NEWCOMER", false)
                            finishEditor.apply()
                            // Broadcasts twice, one second apart, on the main thread; GlobalScope
                            // is not tied to the fragment's lifecycle, so the loop keeps running
                            // after the fragment goes away.
                            GlobalScope.launch(Dispatchers.Main) {
                                for (index in 0..1) {
                                    LiveEventBus.get("NEWCOMER", Boolean::class.java)
                                            .broadcast(false)
                                    delay(1000L)
                                }
                            }
                        } else {
                            GlobalScope.launch(Dispatchers.Main) {
                                for (index in 0..1) {
                                    LiveEventBus.get("NEWCOMER", Boolean::class.java)
                                            .broadcast(true)
                                    delay(1000L)
                                }
                                // The dialog instance is reused, so any copy that is still added
                                // is dismissed before it is reconfigured.
                                if (newcomerDialog.isAdded) {
                                    newcomerDialog.dismissAllowingStateLoss()
                                }
                                // fragmentManager can be null if the fragment is detached during
                                // the two-second broadcast loop above; in that case no dialog is
                                // queued.
                                val fm = fragmentManager
                                if (fm != null) {
                                    // entrance comes from the last requestNewRed call: true gives
                                    // taskid "motion", false gives "notice".
                                    newcomerDialog.taskid = if (entrance) "motion" else "notice"
                                    newcomerDialog.entrance = entrance
                                    // Falls back to "5000" when the task carries no coin value.
                                    newcomerDialog.coin = task.coin?.toString() ?: "5000"
                                    // Enqueued on the shared main queue under tag newcomer with
                                    // the number 2, while the exchange and big float dialogs pass
                                    // 3.
                                    DialogManager.queueOf("main").enqueue(DialogQueue.Item(newcomerDialog, "newcomer", fm, 2))
                                }
                            }
                        }
                    } else if (task.receive_coin_status == 1)  {
                        val editor =
                                Kue.instance.sharedPreferences.edit()
                        editor.putBoolean("NEWCOMER", false)
                        editor.apply()
                        GlobalScope.launch(Dispatchers.Main) {
                            for (index in 0..1) {
                                LiveEventBus.get("NEWCOMER", Boolean::class.java)
                                        .broadcast(false)
                                delay(1000L)
                            }
                        }
                    }
                } else if (task.id == 2) {
                    // Example: a task with a null coin stores 5000 in
                    // Constants.userRed.inviteCoinNum and posts 5000 on invite_coin_num.
                    Constants.userRed.inviteCoinNum = task.coin ?: 5000
                    LiveEventBus.get("invite_coin_num", Int::class.java).post(Constants.userRed.inviteCoinNum)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Analytics page timing pairs onPageStart here with onPageEnd in onPause, both keyed by
        // the class's simple name.
        MobclickAgent.onPageStart(WallpaperFragment::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(WallpaperFragment::class.java.simpleName)
    }

    /**
     * Configures the reused exchange dialog with a coin amount and a type (default 0), makes it
     * non-cancelable and queues it under tag exchange. The outer check needs only the host
     * activity's manager to exist; the dialog is queued with this fragment's fragmentManager.
     */
    private fun showExchangeDialog(coin: Int, type:Int = 0){
        if (activity?.supportFragmentManager != null) {
            if (exchangeDialog.isAdded) {
                exchangeDialog.dismissAllowingStateLoss()
            }
            exchangeDialog.setType(type)
            exchangeDialog.setCoin(coin);
            exchangeDialog.isCancelable = false
            val fm = fragmentManager
            if (fm != null) {
                DialogManager.queueOf("main").enqueue(
                    DialogQueue.Item(
                        exchangeDialog, "exchange", fm, 3
                    )
                )
            }
        }
    }

    private fun setupViewPager() {
        // The page count comes from tabTitles, and the same two entries feed the tab strip.
        viewPager.adapter = WallpaperPageAdapter(childFragmentManager, tabTitles)
        viewPager.currentItem = 0
        // With only two pages, a limit of 2 keeps both alive when switching.
        viewPager.offscreenPageLimit = 2
        tab_layout.setViewPager(viewPager)
        // Tab 0 is made bold up front because onPageSelected does not fire for the initial item.
        val mSelectTextview = tab_layout.getTitleView(0)
        mSelectTextview.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Resets every title to normal and then bolds the selected one, so exactly one tab
                // is bold after each selection.
                for( i in 0 until tabTitles.size) {
                    val mTextview = tab_layout.getTitleView(i)
                    mTextview.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                val mSelectTextview = tab_layout.getTitleView(position)
                mSelectTextview.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        })
    }

    private fun loadFloatRedAd(type: Int) {
        // Returns before any request when AdConfigManager reports a black config, so no toast is
        // shown and no request time is recorded.
        if (AdConfigManager.hasBlackConfig()) {
            return
        }
        ToastUtils.show("正在加载视频")
        // The request time is stored before the request is issued.
        Router.setLastAdRequestTime(System.currentTimeMillis());
        // When requestAd returns null nothing is observed; a null or unsuccessful info is ignored.
        AdViewFactory.requestAd("")?.observe(this, Observer { info ->
            if(info != null && info.success) {
                // The ad is loaded into the layout view; its reward and skip callbacks both hide
                // both floating views and dismiss the big dialog.
                val adView = AdPoolFactory.loadAd(info, layout)
                adView?.onReward {
                    float_ad_left_view?.visibility = View.GONE
                    float_ad_right_view?.visibility = View.GONE
                    if (bigRedDialog.isAdded) {
                        bigRedDialog.dismissAllowingStateLoss()
                    }
                    // The coin comes from the first entry of the current floatRedPackage value and
                    // is 0 when the value, its list or the coin is null; type 0 then sets
                    // smallAdPlayed true and type 1 sets it false.
                    val coin = viewModel.floatRedPackage.value?.list?.get(0)?.coin ?: 0
                    viewModel.addFloatRedPackage(0, coin)
                    if (type == 0) {
                        smallAdPlayed = true
                        EventTracker.track(
                            "user_action", listOf(
                                "null", "float_small_redbag_video_play_success", "null", "null"
                            )
                        )
                    } else {
                        smallAdPlayed = false
                        EventTracker.track(
                            "user_action", listOf(
                                "null", "float_big_redbag_video_play_success", "null", "null"
                            )
                        )
                    }
                }
                // A skip hides the views just as a reward does, but credits nothing and tracks
                // nothing.
                adView?.onAdVideoSkip {
                    float_ad_left_view?.visibility = View.GONE
                    float_ad_right_view?.visibility = View.GONE
                    if (bigRedDialog.isAdded) {
                        bigRedDialog.dismissAllowingStateLoss()
                    }
                }
            }
        })
    }

    /**
     * Set by requestNewRed and read later by handleTasks when filling in the newcomer dialog, so
     * it reflects the most recent request.
     */
    private var entrance = true

    /**
     * Records which entry point made the request, tracks it, then calls loadTasks; the result
     * comes back through the tasks observer into handleTasks.
     */
    private fun requestNewRed(isEntrance: Boolean) {
        entrance = isEntrance
        EventTracker.track(
                "user_action", listOf(
                "newred", "newred_request", "null", "null"
        )
        )
        viewModel.loadTasks()
    }

    /**
     * Queues the big red-packet dialog only when a fragment manager exists and the first list
     * entry has a non-empty image URL; otherwise nothing is shown or tracked. Its click starts a
     * type 1 rewarded ad, and the item is queued together with a FragmentChecker built from this
     * fragment.
     */
    private fun showBigFloatAd(t: FloatRedPackageList) {
        if (bigRedDialog.isAdded) {
            bigRedDialog.dismissAllowingStateLoss()
        }
        val fm = fragmentManager
        // Example: a list holding one entry with img "" fails the length check, and so do an empty
        // list and a null img.
        if (fm != null && t.list?.isNotEmpty() == true && (t.list?.get(0)?.img?.length ?: 0) > 0) {
            bigRedDialog.imageUrl = t.list?.get(0)?.img ?: ""
            bigRedDialog.clickCallback = {
                EventTracker.track(
                    "user_action", listOf(
                        "null", "float_big_redbag_click", "null", "null"
                    )
                )
                loadFloatRedAd(1)
            }
            DialogManager.queueOf("main").enqueue(
                DialogQueue.Item(
                    bigRedDialog, "bigfloat", fm, 3,
                    FragmentChecker(this)
                )
            )
            EventTracker.track(
                "user_action", listOf(
                    "null", "float_big_redbag_show", "null", "null"
                )
            )
        }
    }

    private fun showSmallFloatAd(t: FloatRedPackageList) {
        // Returns silently when the fragment has no context; otherwise it stores t, so taps on the
        // floating views start working.
        val ctx = context ?: return
        redPackageList = t
        // location_state 0 uses the left view; any other value, including a null info, uses the
        // right view.
        if (t.info?.location_state == 0) {
            float_ad_left_view.visibility = View.VISIBLE
            if (t.list?.isNotEmpty() == true) {
                val imgUrl = t.list?.get(0)?.img.toString();
                // Drops any query string, so a URL such as a.gif?x=1 is still loaded as a GIF.
                val apartImg = imgUrl.split("?")[0];
                if (imgUrl.endsWith(".gif", ignoreCase = true) || apartImg.endsWith(".gif", ignoreCase = true)) {
                    Glide.with(ctx).asGif().load(t.list?.get(0)?.img).into(float_ad_left_img)
                } else {
                    Glide.with(ctx).load(t.list?.get(0)?.img).into(float_ad_left_img)
                }
                float_ad_left_tv.text = t.list?.get(0)?.coin.toString()
            }
            // The view animates only when move_state is 1; speed_state 0 selects the slower 8000
            // ms cycle.
            if (t.info?.move_state == 1) {
                startFloatAdAnimation(
                    float_ad_left_view,
                    t.info?.location_state == 0,
                    t.info?.speed_state == 0
                )
            }
        } else {
            float_ad_right_view.visibility = View.VISIBLE
            if (t.list?.isNotEmpty() == true) {
                val imgUrl = t.list?.get(0)?.img.toString();
                val apartImg = imgUrl.split("?")[0];
                if (imgUrl.endsWith(".gif", ignoreCase = true) || apartImg.endsWith(".gif", ignoreCase = true)) {
                    Glide.with(ctx).asGif().load(t.list?.get(0)?.img).into(float_ad_right_img)
                } else {
                    Glide.with(ctx).load(t.list?.get(0)?.img).into(float_ad_right_img)
                }
                
                float_ad_right_tv.text = t.list?.get(0)?.coin.toString()
            }
            if (t.info?.move_state == 1) {
                startFloatAdAnimation(
                    float_ad_right_view,
                    t.info?.location_state == 0,
                    t.info?.speed_state == 0
                )
            }
        }
        // The show event is tracked for whichever side was used, even when the list is empty.
        EventTracker.track(
            "user_action", listOf(
                "null", "float_small_redbag_show", "null", "null"
            )
        )
    }

    private fun setupClickListeners() {
        // Opens the task page with WebUrls.taskUrl as its url argument.
        how_make_money.setOnClickListener {
            router.navigate(
                "/module_task/page",
                mapOf(
                    "url" to WebUrls.taskUrl
                )
            )
            EventTracker.track("user_action", listOf("null", "dd_makemoney", "null", "null"))
        }

        float_ad_left_view.setOnClickListener {
            // Taps are ignored until showSmallFloatAd has stored a payload.
            if (redPackageList == null) {
                return@setOnClickListener;
            }
            // Both floating views start the small (type 0) rewarded ad.
            loadFloatRedAd(0)
            EventTracker.track(
                "user_action", listOf(
                    "null", "float_small_redbag_click", "null", "null"
                )
            )
        }
        float_ad_right_view.setOnClickListener {
            if (redPackageList == null) {
                return@setOnClickListener;
            }
            loadFloatRedAd(0)
            EventTracker.track(
                "user_action", listOf(
                    "null", "float_small_redbag_click", "null", "null"
                )
            )
        }
        // Uses the same route as onBackPressed.
        iv_back.setOnClickListener {
            router.backTo("/mitefen/home");
        }
    }
}
