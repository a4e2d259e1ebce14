/*
 * Drives the "mine" tab screen. On first visibility it either hides the top bar, invitation code,
 * copy button and ad frame in audit mode or requests a banner ad, then subscribes to user, binding
 * and coin live data, loads the menu list and wires click handlers. User details are read from the
 * local database on an IO thread and applied on the main thread, after which the invitation-code
 * row is recomputed. Page-start and page-end analytics are paired in onResume and onPause.
 */
package com.mx.brivonix.mine.component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.database.UserDbHelper
import com.bravavik.android.livebus.BooleanEventBus
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.menu.MineMenuProvider
import com.bravavik.android.router.Router
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.xc.WebUrls
import com.mx.brivonix.mine.R
import com.mx.brivonix.mine.adapter.MinelistAdapter
import com.mx.brivonix.mine.model.MinelistEntity
import com.mx.brivonix.mine.viewmodel.UserInfoViewModel
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.util.ScreenUtils
import component.XYScrollView
import configs.Constants
import configs.loadImage
import configs.loadResImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.CoinInfoLiveData
import livedata.UserLiveData
import livedata.WxBindStateLiveData

@Route(path = "/module_mine/index")
class MineFragment : BaseFragment() {

    /**
     * Built lazily, so the view model only exists once onFragmentFirstVisible calls getViewModel.
     */
    private val viewModelLazy = lazy { UserInfoViewModel() }

    /**
     * Reassigned wholesale by loadMenuItems. The adapter created in initViews holds whichever list
     * is assigned at that moment, so a later reassignment would not reach it.
     */
    var menuItems = arrayListOf<MinelistEntity>()

    // 头像加载尺寸
    private val headImageSize = ScreenUtils.dp2px(45F)
    //请求广告
    private fun loadBannerAd() {
        //记录banner加载时间
        Router.setLastAdRequestTime(System.currentTimeMillis())
        // The request time is stored before asking for the ad. Only a non-null, successful result
        // is rendered into frame_ad. If requestAd returns null, nothing is observed and the frame
        // keeps its layout state.
        AdViewFactory.requestAd("xx_mine")?.observe(this, Observer { adinfo ->
            if (adinfo != null && adinfo.success) {
                val frmAdView = requireView().findViewById<FrameLayout>(R.id.frame_ad)
                val adView = AdPoolFactory.loadAd(adinfo,frmAdView)
                // The banner-show event is reported right after loadAd is called, whatever adView
                // turns out to be.
                EventTracker.report("user_action", listOf("null", "wd_banner_show", "null", "null"))
                // Both the close and no-ad callbacks go through the nullable view, so they do
                // nothing once the view is gone. Either one hides the whole ad frame.
                adView?.onAdClose {
                    view?.findViewById<FrameLayout>(R.id.frame_ad)?.visibility = View.GONE
                }
                adView?.onNoAD { view?.findViewById<FrameLayout>(R.id.frame_ad)?.visibility = View.GONE}
            }
        })
    }

    private fun loadMenuItems() {
        menuItems = MineMenuProvider.getMenuList()

    }

    private fun observeLiveData() {
        // The emitted value is ignored; any user change triggers a fresh read from the database.
        UserLiveData.observe(this, Observer {
            updateUserUI()
        })
        WxBindStateLiveData.observe(this, Observer {
            // Binding results are applied only while the fragment is resumed, and only an
            // errorCode of 0 reloads the avatar from head_img at headImageSize.
            if (this.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode == 0) {
                    loadImage(requireView().findViewById<ImageView>(R.id.image_head_image), it.head_img, null, null, headImageSize)
                    requireView().findViewById<ImageView>(R.id.image_head_image).invalidate()
                }
            }
        })
        // Null emissions are skipped. coin and coin_rmb are shown with plain toString formatting.
        CoinInfoLiveData.observe(this, Observer {
            it?.let {
                requireView().findViewById<TextView>(R.id.txt_current_coin).text = it.coin.toString()
                requireView().findViewById<TextView>(R.id.txt_current_money).text = it.coin_rmb.toString()
            }
        })
        // Registers the single shared CoinRefreshObserver, so every boolean event leads to a coin
        // refresh.
        BooleanEventBus.observe3(this, CoinRefreshObserver.instance)
        // Kicks off a coin refresh and a user load right after subscribing, so the screen fills
        // without waiting for the first emission.
        CoinInfoLiveData.refresh()
        updateUserUI()
    }


    /**
     * Ignores the emitted value, null included. Each call only asks CoinInfoLiveData to refresh,
     * and the new numbers then arrive through the coin observer in observeLiveData.
     */
    class CoinRefreshObserver : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            CoinInfoLiveData.refresh()
        }

        companion object {
            val instance = CoinRefreshObserver()
        }
    }

    private fun initViews() {
        val recyclerMine = requireView().findViewById<RecyclerView>(R.id.recycler_mine)
        // Nested scrolling is turned off so the list does not take over scrolling inside the
        // enclosing scroll view.
        recyclerMine.isNestedScrollingEnabled = false
        // Sets the invitation row from current flags; updateUserUI calls this again once user data
        // has loaded.
        updateInviteCode()

        // Relies on loadMenuItems having run first; otherwise the adapter gets the empty initial
        // list.
        recyclerMine.adapter = MinelistAdapter(menuItems, router)
        recyclerMine.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener {
            router.navigate("/module_mine/index/login")
        }
        // The coin amount and its detail label both open the task page with reflectUrl, but only
        // the amount reports a click event.
        requireView().findViewById<TextView>(R.id.txt_current_coin).setOnClickListener {
            router.navigate(
                "/module_task/page",
                mapOf("url" to WebUrls.reflectUrl)
            )
            EventTracker.report("user_action", listOf("null", "wd_current_coins_click", "null", "null"))
        }
        requireView().findViewById<TextView>(R.id.txt_current_coin_detail).setOnClickListener {
            router.navigate(
                "/module_task/page",
                mapOf("url" to WebUrls.reflectUrl)
            )
        }

        // The money amount, its detail label and its tip all open the task page with extractUrl;
        // only the amount reports a click.
        requireView().findViewById<TextView>(R.id.txt_current_money).setOnClickListener {
            router.navigate(
                "/module_task/page",
                mapOf("url" to WebUrls.extractUrl)
            )
            EventTracker.report("user_action", listOf("null", "wd_money_click", "null", "null"))
        }
        requireView().findViewById<TextView>(R.id.txt_current_money_detail).setOnClickListener {
            router.navigate(
                "/module_task/page",
                mapOf("url" to WebUrls.extractUrl)
            )
        }

        requireView().findViewById<TextView>(R.id.txt_current_money_tip).setOnClickListener {
            router.navigate(
                "/module_task/page",
                mapOf("url" to WebUrls.extractUrl)
            )
        }


        requireView().findViewById<ImageView>(R.id.image_head_image).setOnClickListener {
            // When ISLOG is true the avatar leads to the same login route as btn_login; otherwise
            // it opens the personal center.
            if (Constants.ISLOG) {
                router.navigate("/module_mine/index/login")
            } else {
                router.navigate("/module_mine/index/mycenter")
            }
        }
        requireView().findViewById<TextView>(R.id.btn_copy).setOnClickListener {
            // The clipboard service comes from BaseActivity.activity rather than from this
            // fragment's own context.
            val clipboard =
                BaseActivity.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip =
                ClipData.newPlainText(Constants.clipLabel, Constants.UMCODE)
            clipboard.setPrimaryClip(clip)
            toast("复制成功")
        }
        // Each coordinate reported by the scroll view is sent as a "coordinate" event tagged "wd".
        requireView().findViewById<XYScrollView>(R.id.sv_xy).setOnClickXYListenr(ScrollReporter())
    }


    class ScrollReporter : XYScrollView.OnClickXYListener {
        override fun reportScroll(x: Int, y: Int) {
            EventTracker.report("action", listOf("coordinate", "wd", "" + x, "" + y))
        }

    }

    /**
     * Uses the nullable view, so it does nothing before the view exists. When ISLOG is false, the
     * code is shown and the copy button becomes visible unless in audit mode. When ISLOG is true,
     * the text is cleared and the button is made INVISIBLE, so it keeps its layout space.
     */
    private fun updateInviteCode() {
        if (!Constants.ISLOG) {
            LoggerFactory.tag("INVITE_CODE_RRTQ").d("INVITE_CODE : " + Constants.UMCODE)
            view?.findViewById<TextView>(R.id.invitation_code)?.text = "邀请码：${Constants.UMCODE}"
            if (Constants.isAuditMode == false) {
                view?.findViewById<TextView>(R.id.btn_copy)?.visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<TextView>(R.id.invitation_code)?.text = ""
            view?.findViewById<TextView>(R.id.btn_copy)?.visibility = View.INVISIBLE
        }
    }


    private fun updateUserUI() {
        // The database read runs on IO and the result is applied on Main. A null user leaves the
        // UI unchanged.
        GlobalScope.launch(Dispatchers.Main) {
            // 在IO线程读取本地保存的用户信息
            val user = withContext(Dispatchers.IO) {

                UserDbHelper.getInstance().getUserDatabase().userDao().getUser()
            }
            user?.let {
                // Bails out if the activity is missing or finishing, since the read can complete
                // after the screen has closed.
                if (activity == null || activity?.isFinishing == true) return@launch

                // Avatar choice works like this: a non-empty head_img is loaded from its URL;
                // otherwise sex 1 gets the man drawable and any other value gets the woman
                // drawable. For example, an empty head_img with sex 2 shows the woman image.
                if (!it.head_img.isNullOrEmpty()) {
                    val ivHead = view?.findViewById<ImageView>(R.id.image_head_image)
                    ivHead?.let { view ->
                        loadImage(view, it.head_img, null, null, headImageSize)
                    }
                } else if (Constants.sex == 1) {
                    val ivHead = view?.findViewById<ImageView?>(R.id.image_head_image)
                    ivHead?.let { view ->
                        loadResImage(
                            view,
                            R.drawable.img_head_man
                        )
                    }
                } else {
                    val ivHead = view?.findViewById<ImageView?>(R.id.image_head_image)
                    ivHead?.let { view ->
                        loadResImage(view, R.drawable.img_head_woman)
                    }
                }

                // Only member == 1 hides the login button; any other value shows it.
                view?.findViewById<TextView>(R.id.btn_login)?.visibility =
                    if (it.member == 1) View.GONE else View.VISIBLE
                view?.findViewById<TextView>(R.id.txt_username)?.text = it.user_name

                updateInviteCode()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * All setup lives here rather than in view creation, so it runs once, when the fragment is
     * first visible.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        getViewModel().initUser()

        // 审核模式下隐藏顶部栏、邀请码和广告
        if (Constants.isAuditMode) {
            requireView().findViewById<ConstraintLayout>(R.id.bar_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.invitation_code).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_copy).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.frame_ad).visibility = View.GONE
        }else{
            loadBannerAd()
        }
        observeLiveData()
        // Must come before initViews, which builds the adapter from menuItems.
        loadMenuItems()
        initViews()
    }

    override fun onPause() {
        super.onPause()
        // Closes the analytics page session that onResume opens under the same name.
        MobclickAgent.onPageEnd("MineFragment")
    }
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("MineFragment")

    }
    override fun onVisible() {
        super.onVisible()
    }

    private fun getViewModel(): UserInfoViewModel {
        return viewModelLazy.value
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
