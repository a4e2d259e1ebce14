/*
 * Shows a processed picture with a row of category tabs and a horizontal strip of filters, and
 * lets the user apply a chosen filter after an optional rewarded video ad. On first visibility it
 * loads the picture, asks WallpaperViewModel for the filter list and subscribes to its filters and
 * picFace results. The filters result builds one radio button per category and feeds that
 * category's filters to PicMultiEffectAdapter. Picking a filter stores its category and api in
 * fragment state, which startProcess later reads to either request server processing or go
 * straight to the multi-effect screen. Ad rewards whose close arrives while state is saved are
 * queued and run on the next onResume.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.crop.FilterSelectListener
import com.bravavik.android.file.ImageSaver
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.image.ContextBitmapTransform
import com.bravavik.android.image.ImageUtils
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.mx.mitefen.adapter.PicMultiEffectAdapter
import com.mx.mitefen.component.dialog.BackOperationTipDialog
import com.mx.mitefen.data.FilterData
import com.mx.mitefen.data.FilterListData
import com.mx.mitefen.data.PicFaceData
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import configs.Constants
import kotlinx.android.synthetic.main.fragment_pic_handle_success_preview.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmField

/**
 * The Autowired fields below are filled from the navigation arguments of this route, and the same
 * keys are passed on when moving to the multi-effect screen.
 */
@Route(path = "/mitefen/pic_handle_success_preview")
class PicHandleSuccessPreviewFragment : BaseFragment() {
    private val viewModel: WallpaperViewModel by lazy { ViewModelProviders.of(this).get(WallpaperViewModel::class.java) }
    private var adapter: PicMultiEffectAdapter? = null
    private var filterList: MutableList<FilterListData>? = null
    /**
     * Work that must wait until the fragment is resumed again; filled only by the ad close
     * callback and drained by runPendingTasks.
     */
    private var pendingTasks = ArrayList<Runnable>()
    private var checkedIndex = 0
    /**
     * True once a filter other than the original entry at position 0 is picked; startProcess uses
     * it to decide whether the server is called.
     */
    private var filterSelected = false

    /**
     * A value of 0 selects the first tab; any other value selects the tab whose data id matches.
     * It is overwritten with the picked filter's category_id.
     */
    @Autowired
    @JvmField
    var categoryId = -1

    /**
     * Chooses the rewarded ad key in unlockByAd and the position label in trackEvent.
     */
    @Autowired
    @JvmField
    var type = 0

    /**
     * The untouched source image; it is sent as base64 for processing and shown as the original
     * entry in each filter list.
     */
    @Autowired
    @JvmField
    var originPath = ""

    /**
     * Initially the image shown on screen; replaced by the saved result file's path once
     * processing succeeds.
     */
    @Autowired
    @JvmField
    var picPath = ""

    @Autowired
    @JvmField
    var isCamera = "1"

    @Autowired
    @JvmField
    var isCameraEnter = false

    /**
     * Endpoint of the last picked filter, passed to handlePicEffect.
     */
    private var apiPath = ""

    /**
     * Returning true consumes the back press, so leaving only happens through the dialog's confirm
     * callback.
     */
    override fun onBackPressed(): Boolean {
        showBackDialog()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pic_handle_success_preview, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        Glide.with(this).load(picPath)
            .apply(RequestOptions.bitmapTransform(ContextBitmapTransform(context))).into(iv_img)
        viewModel.loadFilterList(categoryId)
        observeViewModel()
        setupFilterList()
        hideAdFrame()
        startHandAnimation()
        setupListeners()
        trackEvent("image_result_show")
    }

    override fun onResume() {
        super.onResume()
        runPendingTasks()
    }

    private fun observeViewModel() {
        viewModel.filters.observe(this, Observer {
            // A null or empty result is ignored, so no tabs are built.
            if (it.isNullOrEmpty()) return@Observer
            filterList = it as MutableList<FilterListData>
            // Tab choice: with categoryId 0 the first tab is checked; with categoryId 5 and tab
            // ids 3, 5, 9 the second tab (index 1) is checked. If nothing matches, index 0 stays
            // selected for the adapter.
            var selectedIndex = 0
            filterList?.forEachIndexed { index, data ->
                val button = createRadioButton(data.name, index)
                rg_main.addView(button)
                AdLogger.log("====index==${index}====id==${data.id}====categoryId==${categoryId}")
                if (categoryId == 0 && index == 0) {
                    rg_main.check(index)
                    selectedIndex = index
                } else if (categoryId == data.id) {
                    AdLogger.log("是否有相等的====${categoryId}====${data.id}")
                    rg_main.check(index)
                    selectedIndex = index
                }
                // Inserts an entry for the original image, with id -1, at the front of this
                // category's filter list, which is why a pick at position 0 counts as no filter.
                val filterData = filterList!![index]
                filterData.filter.add(0,
                    FilterData(
                        -1,
                        -1,
                        resources.getString(R.string.text_crop_origin),
                        originPath,
                        0,
                        1,
                        0,
                        0,
                        "",
                        "",
                        "",
                        true
                    )
                )
            }

            // Only the selected tab's filters are shown; other tabs load theirs when checked.
            adapter?.setNewData(filterList!![selectedIndex].filter)
        })
        // Receives the result of handlePicEffect; loading is hidden first so it closes on every
        // outcome.
        viewModel.picFace.observe(this, Observer<PicFaceData> {
            hideLoading()
            if (it != null && it.image.isNotEmpty()) {
                // If decoding fails the observer returns after hiding loading, without saving or
                // navigating.
                val bitmap = ImageUtils.decodeBase64ToBitmap(it.image)
                // The file is named from the current time to the second and placed in the app's
                // external Downloads directory.
                val fileName =
                    SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())  // 生成文件名称
                val dir = context!!.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                val saveFile = File(dir, "xxbz_$fileName.jpg")
                if (bitmap == null) return@Observer
                ImageSaver.saveBitmap(saveFile, bitmap)
                picPath = saveFile.toString()
                router.navigate(
                    "/mitefen/pic_multi_effect",
                    mapOf(
                        "picPath" to picPath,
                        "originPath" to originPath,
                        "categoryId" to categoryId,
                        "type" to type,
                        "isCamera" to isCamera,
                        "isCameraEnter" to isCameraEnter,
                        "selectOne" to true
                    )
                )
            }
        })
    }

    /**
     * Each button's id is its list index, so a checked id can be used directly as an index into
     * filterList.
     */
    private fun createRadioButton(str: String, i: Int): RadioButton {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_radiobutton_layout, null, false)
        return (inflate as RadioButton).apply {
            text = str
            id = i
            background = this@PicHandleSuccessPreviewFragment.resources.getDrawable(
                R.drawable.shape_radio_underline,
                this@PicHandleSuccessPreviewFragment.context?.theme
            )
            layoutParams =
                RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1f
                )
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    buttonView.background =
                        this@PicHandleSuccessPreviewFragment.resources.getDrawable(
                            R.drawable.shape_radio_underline,
                            this@PicHandleSuccessPreviewFragment.context?.theme
                        )
                }

            })
        }
    }

    /**
     * Returns true if any network reported by ConnectivityManager is in the CONNECTED state; a
     * null context, missing service or empty list gives false.
     */
    private fun isNetworkConnected(context: Context?): Boolean {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val networkInfo =
            connectivityManager.allNetworkInfo
        if (networkInfo != null && networkInfo.isNotEmpty()) {
            for (i in networkInfo.indices) {
                if (networkInfo[i].state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
        }
        return false
    }

    private fun setupFilterList() {
        rv_filter.layoutManager = LinearLayoutManager(rv_filter.context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // The adapter is created only once, so its selection callback is kept across calls.
        if (adapter == null) adapter = PicMultiEffectAdapter(object : FilterSelectListener {
            // Records the choice for startProcess; position 0 is the original entry, so picking it
            // clears filterSelected.
            override fun onFilterSelected(position: Int, filterData: FilterData) {
                filterSelected = position != 0
                AdLogger.log("position===${position}====data====${filterData}")
                categoryId = filterData.category_id
                apiPath = filterData.api
            }
        })
        rv_filter.addItemDecoration(SpacesItemDecoration(16))
        rv_filter.adapter = adapter
    }

    private fun setupListeners() {
        with(ClickUtils) {
            // With ads disabled the unlock button starts processing directly; otherwise a rewarded
            // ad must be watched first.
            tv_unlock.clickNoRepeat {
                AdLogger.log("============是否选择过别的模板==$filterSelected")
                //处理图片逻辑
                if (!Constants.isAdDisabled()) {
                    unlockByAd()
                } else {
                    //未锁定直接提供接口调用服务
                    startProcess()
                }
            }
            iv_back.clickNoRepeat {
                showBackDialog()
            }
        }
        // checkedId equals the tab's list index because createRadioButton uses the index as the
        // id.
        rg_main.setOnCheckedChangeListener { group, checkedId ->
            AdLogger.log("radiobutton id ===$checkedId")
            checkedIndex = checkedId
            rg_main.check(checkedId)
            adapter?.setNewData(filterList!![checkedId].filter)
        }
    }

    /**
     * Back from both the hardware key and the back icon goes through this confirmation; confirming
     * returns to the home route.
     */
    private fun showBackDialog() {
        val dialog = BackOperationTipDialog().setContent(resources.getString(R.string.text_back_tip))
        dialog.clickCallBack = {
            goHome()
        }
        dialog.show(childFragmentManager, "tip")
    }

    /**
     * 返回主页
     */
    private fun navigateHome() {
        router.backTo("/mitefen/home")
    }

    /**
     * 返回主页面
     */
    private fun goHome() {
        navigateHome()
    }

    /**
     * 根据广告解锁
     */
    private fun unlockByAd() {
        // Repeats the ad check so the method still works if called with ads disabled.
        if (Constants.isAdDisabled()) {
            startProcess()
            return
        }
        showLoading("正在解锁中...")
        // Types 0 and 7 share the default key, 2, 4 and 8 have their own, and any other type keeps
        // the default.
        var adKey = "xx_old_shiyong_video"
        when (type) {
            0 -> adKey = "xx_old_shiyong_video"
            2 -> adKey = "xx_cartoon_shiyong_video"
            4 -> adKey = "xx_hot_shiyong_video"
            7 -> adKey = "xx_old_shiyong_video"
            8 -> adKey = "xx_young_shiyong_video"
        }
        // Set by the reward callback and read on close, so closing the ad without a reward does
        // not start processing.
        var showSuccess = false
        val adInfo = AdViewFactory.requestAd(adKey)
        adInfo?.observe(this, Observer {
            if (it?.success == true) {
                // The ad is loaded into the adMulTop container; a null pool means nothing can be
                // shown, so loading is hidden and a toast is shown.
                val adPool = AdPoolFactory.loadAd(it, adMulTop)
                if (adPool == null) {
                    hideLoading()
                    toast(R.string.noad_toast)
                }
                adPool?.onAdShow {
                    hideLoading()
                }
                adPool?.onNoAD {
                    hideLoading()
                    toast(R.string.noad_toast)
                }
                adPool?.onReward {
                    showSuccess = true
                }
                adPool?.onAdClose {
                    if (showSuccess) {
                        // 状态已保存时延迟到 onResume 再处理
                        if (childFragmentManager.isStateSaved) {
                            pendingTasks.add(Runnable { startProcess() })
                        } else {
                            startProcess()
                        }
                    }
                }
            } else {
                hideLoading()
                toast(R.string.noad_toast)
            }
        })
        // No ad request could be made at all, so the loading started above is hidden here.
        if (adInfo == null) {
            hideLoading()
            toast(R.string.noad_toast)
        }
    }

    private fun startProcess() {
        // With a real filter picked, the server processes the original image and the picFace
        // observer navigates. Otherwise the current picPath is passed on directly, and only this
        // branch checks the network.
        if (filterSelected) {
            showLoading("图像处理中...")
            viewModel.handlePicEffect(apiPath, ImageUtils.fileToBase64(originPath))
        } else {
            if (isNetworkConnected(context)) {
                router.navigate(
                    "/mitefen/pic_multi_effect",
                    mapOf(
                        "picPath" to picPath,
                        "originPath" to originPath,
                        "categoryId" to categoryId,
                        "type" to type,
                        "isCamera" to isCamera,
                        "isCameraEnter" to isCameraEnter,
                        "selectOne" to true
                    )
                )
            } else {
                toast("网络异常,请点击重试~")
            }

        }
    }

    private fun trackEvent(act: String) {
        // Camera entry takes precedence over type; types other than 0, 2 and 4 are reported as
        // "null".
        val position =
            if (isCameraEnter) "camera" else if (type == 0) "aging" else if (type == 2) "cartoon" else if (type == 4) "boy&girl" else "null"
        EventTracker.track(
            "user_action",
            listOf("wallpaper", act, "null", "null", position, isCamera)
        )
    }

    /**
     * Tasks run in insertion order and the list is then cleared, so each runs once.
     */
    private fun runPendingTasks() {
        pendingTasks.forEach { it.run() }
        pendingTasks.clear()
    }

    private fun hideAdFrame() {
        frame_ad.visibility = View.GONE
    }

    /**
     * Shrinks the hand to 70% around its centre over 1.5 seconds and repeats without end; the
     * animation is assigned to iv_hand.
     */
    private fun startHandAnimation() {
        val scaleAnim = ScaleAnimation(
            1f, 0.7f,
            1f, 0.7f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnim.duration = 1500
        scaleAnim.repeatCount = ScaleAnimation.INFINITE
        iv_hand.animation = scaleAnim
    }
}
