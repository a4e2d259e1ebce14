/*
 * Shows a preview of a background item reached by route, with a badge, an image and an animated
 * free-use button. The fields are filled from route arguments before the view is used. The first
 * visible pass sets up the view and the click handlers. Tapping the button disables it, resets a
 * stored selection and then opens the album folder page, either at once or only after a rewarded
 * video ad. Every failure path, onResume and the navigation step enable the button again, so it
 * stays disabled only while a request is pending.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.image.ClickUtils
import com.mx.mitefen.R
import com.mx.mitefen.utils.ReverseButtonAnimUtils
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import com.zm.common.Kue
import component.AroundMoveFrameLayout
import de.hdodenhof.circleimageview.CircleImageView
import configs.Constants
import configs.sharedPreferences
import kotlin.jvm.JvmField

@Route(path = "/mitefen/hotad")
class HotAdFragment : BaseFragment() {
    /**
     * Category id, -1 unless the route supplies one; passed on to the album folder page and to the
     * unlock report.
     */
    @Autowired
    @JvmField
    var sortId = -1

    /**
     * Marks the item as needing VIP; it is set to false once a rewarded ad unlocks it and lockType
     * is not 1.
     */
    @Autowired
    @JvmField
    var isVip = false

    /**
     * Only the value 1 skips the unlock steps after an ad reward.
     */
    @Autowired
    @JvmField
    var lockType =1

    // 用于显示的网络图片
    @Autowired
    @JvmField
    var showUrl: String = ""
    
    /**
     * Returning true marks the back press as handled once the router has gone back.
     */
    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hotad, container, false)
    }

    /**
     * Cancels the animation started in onFragmentFirstVisible; the view may already be null here,
     * hence the safe calls.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 取消按钮动画
        val button = view?.findViewById<AppCompatButton>(R.id.btnFreeUse)
        button?.animation?.cancel()
    }
    
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        
         //是否VIP
        if (isVip && !Constants.isVip()) {
            val tvVipMsg = requireView().findViewById<TextView>(R.id.tvVipMsg)
            tvVipMsg.visibility = View.VISIBLE
            val ivVipShow = requireView().findViewById<ImageView>(R.id.ivVipShow)
            ivVipShow.visibility = View.VISIBLE
        } else {
            val tvVipMsg = requireView().findViewById<TextView>(R.id.tvVipMsg)
            tvVipMsg.visibility = View.GONE
            val ivVipShow = requireView().findViewById<ImageView>(R.id.ivVipShow)
            ivVipShow.visibility = View.GONE

        }
        // Glide ties the image load to this fragment's lifecycle.
        Glide.with(this)
            .load(showUrl)
            .into(requireView().findViewById<CircleImageView>(R.id.ivHotShow))
        // 启动按钮动画
        val target = requireView().findViewById<AppCompatButton>(R.id.btnFreeUse)
        ReverseButtonAnimUtils.startAnim(target)

        hideLanternOnStart()

        initClickListeners()
    }
    
    /**
     * Enables the button again on every resume, so it can be tapped after coming back from the
     * album page or an ad.
     */
    override fun onResume() {
        super.onResume()
        val target = requireView().findViewById<AppCompatButton>(R.id.btnFreeUse)
        target.isEnabled = true


    }

    /**
     * Does nothing when the view no longer exists.
     */
    private fun hideLanternLayout() {
        val lanternLayout = view?.findViewById<AroundMoveFrameLayout>(R.id.lantern_lay)
        if (lanternLayout != null) {
            lanternLayout.visibility = View.GONE
        }
    }

    private fun hideLanternOnStart() {
        hideLanternLayout()
    }

    /**
     * clickNoRepeat is reached through with(ClickUtils), so it is called as an extension on each
     * view.
     */
    private fun initClickListeners() {
        // 返回按钮
        with(ClickUtils) {
            requireView().findViewById<ImageView>(R.id.ivBack).clickNoRepeat {
                router.back()
            }
        }

        // 免费获得按钮
        with(ClickUtils) {
            requireView().findViewById<AppCompatButton>(R.id.btnFreeUse).clickNoRepeat {

                val target = requireView().findViewById<AppCompatButton>(R.id.btnFreeUse)
                // Disabled at once so no second tap can start another request; each outcome path
                // below enables it again.
                target.isEnabled = false

                // Sets CUT_OUT_SEL_BG to -1 before either path runs.
                val sp = sharedPreferences(Kue.Companion.getKue()).edit()
                sp.putInt("CUT_OUT_SEL_BG", -1)
                sp.apply()

                // An ad is needed only when the item needs VIP, the user is not VIP and the ad
                // slot has scripts; every other case navigates at once.
                if(isVip) {
                    if (!Constants.isVip() && AdConfigManager.hasValidScripts("xx_cut_shiyong_video")){
                        val data = AdViewFactory.requestAd("xx_cut_shiyong_video")
                        // A null LiveData means no request was made, so the button is enabled
                        // again and a toast is shown.
                        if(data != null) {
                            // 观察视频广告数据
                            data.observe(this@HotAdFragment,
                                Observer<AdInfo> { adInfo ->
                                    if (adInfo != null && adInfo.success) {
                                        // 成功收到视频广告数据
                                        val adView =
                                            AdPoolFactory.loadAd(adInfo, requireView().findViewById<LinearLayout>(R.id.clRewardedVideo));
                                        // No ad view could be loaded into clRewardedVideo, so the
                                        // tap is treated as a failure.
                                        if(adView==null) {
                                            val target = requireView().findViewById<AppCompatButton>(R.id.btnFreeUse)
                                            target.isEnabled = true
                                            toast(R.string.noad_toast)

                                        }
                                        // On reward the page always navigates; for lockType other
                                        // than 1 the item is also unlocked here, reported to the
                                        // view model and announced to the home pager.
                                        adView?.onReward {
                                            goToAlbumFolder()

                                            if(lockType!=1) {
                                                this@HotAdFragment.isVip = false
                                                val view = requireView().findViewById<ImageView>(R.id.ivVipShow)
                                                view.visibility = View.GONE
                                                viewModel.reportUnlock("background",this@HotAdFragment.sortId)
                                                LiveEventBus.get("update_homepager_lock", Boolean::class.java).post(true)
                                            }

                                        }
                                        adView?.onAdShow {}
                                        // The ad failed to show, so the button is enabled again as
                                        // on the other failure paths.
                                        adView?.onNoAD{
                                            val target = requireView().findViewById<AppCompatButton>(R.id.btnFreeUse)
                                            target.isEnabled = true
                                            toast(R.string.noad_toast)
                                        }

                                    } else {
                                        val target = requireView().findViewById<AppCompatButton>(R.id.btnFreeUse)
                                        target.isEnabled = true
                                        toast(R.string.noad_toast)
                                    }

                                })

                        } else {
                            val target = requireView().findViewById<AppCompatButton>(R.id.btnFreeUse)
                            target.isEnabled = true
                            toast(R.string.noad_toast)
                        }

                    }else {
                        goToAlbumFolder()
                    }
                }
                else {
                    goToAlbumFolder()
                }
            }
        }
    }
    
    /**
     * 跳转到相册文件夹
     */
    private fun openAlbumFolderPage() {

        // Enables the button before leaving, so it is usable on return even if onResume runs late;
        // the destination gets this sortId and type 3.
        val target = requireView().findViewById<AppCompatButton>(R.id.btnFreeUse)
        target.isEnabled = true
        router.navigate("/mitefen/select_album_folder", mapOf("sortId" to sortId,"type" to 3))
    }
    
    /**
     * 跳转相册
     */
    private fun goToAlbumFolder() {
        openAlbumFolderPage()
    }

    /**
     * Created lazily, so the view model is built only when the reward callback first reports an
     * unlock; it is scoped to this fragment.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(WallpaperViewModel::class.java) }

}
