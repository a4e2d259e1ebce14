/*
 * Shows one picture with a row of filter tabs and lets the user preview filters on it before
 * moving on to the edit page. When first visible, the fragment registers its view model observers,
 * asks for the filter list and loads the picture; the list observer then builds one tab per
 * category and puts an original-image entry first in each. Picking a filter asks the view model
 * whether it needs an unlock: a true result applies it at once, a false one may play an ad before
 * applying. applyFilter either renders a local GPU filter from the base64 image in resultPath, or
 * uses a cached or newly requested remote result. That remote result is keyed by filterApi and
 * rendered again through the GPU filter. currentBitmap, resultPath, filterApi, filterParams and
 * hasEdit are shared by these paths and by the confirm button.
 */
package com.mx.mitefen.component

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.crop.FilterSelectListener
import com.bravavik.android.filter.BlackWhiteFilter
import com.bravavik.android.filter.ColorAdjustFilter
import com.bravavik.android.filter.ContrastFilter
import com.bravavik.android.filter.FilterEffect
import com.bravavik.android.filter.RetroFilter
import com.bravavik.android.file.ImageSaver
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.image.ImageUtils
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.xc.ApiUrls
import com.mx.mitefen.R
import com.mx.mitefen.adapter.PicMultiEffectAdapter
import com.mx.mitefen.component.dialog.BackOperationTipDialog
import com.mx.mitefen.data.FilterData
import com.mx.mitefen.data.FilterListData
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment

import datareport.BigDataReportHelp

import ad.AdPoolFactory
import ad.AdViewFactory

import configs.Constants

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.co.cyberagent.android.gpuimage.GPUImage

import kotlin.jvm.JvmField

@Route(path = "/mitefen/pic_multi_effect")
class PicMultiEffectFragment : BaseFragment() {

    /**
     * Shown on first load, and sent unchanged to the edit page when nothing was edited; it may be
     * a file path or a "content" URI string, which loadImage handles separately.
     */
    @Autowired
    @JvmField
    var picPath: String = ""

    /**
     * Matched against FilterListData.id to choose the starting tab, with 0 meaning the first tab;
     * when isCloseFrom is true, -1 is sent to the view model instead.
     */
    @Autowired
    @JvmField
    var categoryId: Int = -1

    /**
     * Chooses the ad slot and the reporting labels; in reportUserAction, for example, 0 gives
     * "aging", 2 gives "cartoon" and 4 gives "boy&girl".
     */
    @Autowired
    @JvmField
    var type: Int = 0

    @Autowired
    @JvmField
    var isCloseFrom: Boolean = false

    /**
     * When true, both reporting methods use the label "camera" whatever type is.
     */
    @Autowired
    @JvmField
    var isCameraEnter: Boolean = false

    /**
     * Passed through as is to the edit route and as the last field of reportUserAction.
     */
    @Autowired
    @JvmField
    var isCamera: String = "3"

    /**
     * When true, originPath replaces picPath for the bitmap that is encoded and for the
     * original-image entry.
     */
    @Autowired
    @JvmField
    var selectOne: Boolean = false

    @Autowired
    @JvmField
    var originPath: String = ""

    /**
     * Lazy so that the activity exists by the time it is built; renderBitmap reuses this one
     * instance and sets its image and filter again on every call.
     */
    private val gpuImage: GPUImage by lazy {
        GPUImage(activity)
    }
    /**
     * Filled by the filters observer, and its indices match the radio button ids made in
     * createRadioButton.
     */
    private var categoryList: MutableList<FilterListData>? = null
    private val viewModel by lazy { ViewModelProviders.of(this).get(WallpaperViewModel::class.java) }

    private var adapter: PicMultiEffectAdapter? = null

    /**
     * Only applyFilter sets this to true; it decides whether exiting asks for confirmation and
     * whether confirm saves currentBitmap.
     */
    private var hasEdit = false//是否有过编辑行为
    /**
     * Created on the first non-original selection and observed once, so later selections reuse it;
     * it reads selectedFilter at the moment of emission, not at creation.
     */
    private var filterObserver: Observer<Boolean>? = null
    private var selectedFilter: FilterData? = null
    /**
     * Written by the Glide target in loadImage, the picFace observer, cache hits and renderBitmap;
     * onDetach clears it.
     */
    var currentBitmap: Bitmap? = null//当前显示到ui上的效果图
    /**
     * applyFilter sets it before any renderBitmap call; renderBitmap hands it to gpuImage.
     */
    private var gpuFilter: FilterEffect? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_pic_multieffect, container, false)
    }

    /**
     * Drops the bitmap references held by the fragment, including every cached filter result.
     */
    override fun onDetach() {
        super.onDetach()
        AdLogger.log("picmuldestory")
        currentBitmap = null
        bitmapCache.clear()
    }

    /**
     * The observers are registered before the list request and image load, and the click handlers
     * are attached last.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        AdLogger.log("pic multi effect catrgory id ===${categoryId}")
        observeData()
        initFilterList()
        initListener()
        reportUserAction("lvjing_processing_show")
    }


    /**
     * Runs the ad-close work that was queued while the fragment state was saved.
     */
    override fun onResume() {
        super.onResume()
        runPendingTasks()
    }

    /**
     * Runs gpuFilter over the given bitmap synchronously and shows the output, so currentBitmap
     * becomes the filtered copy that saveAndOpenEdit later writes to disk.
     */
    private fun renderBitmap(picSrcBefore: Bitmap?) {
        gpuImage.setImage(picSrcBefore)
        gpuImage.setFilter(gpuFilter)
        currentBitmap = gpuImage.bitmapWithFilterApplied
        requireView().findViewById<ImageView>(R.id.iv_img).setImageBitmap(currentBitmap)
    }


    /**
     * Tasks run in the order they were added, and the list is cleared afterwards so none runs
     * twice.
     */
    private fun runPendingTasks() {
        for (task in pendingTasks) {
            task.run()
        }
        pendingTasks.clear()
    }

    /**
     * Mirrors the id of the last checked tab, which equals the category index.
     */
    private var checkedId = 0


    /**
     * Sent as "paramsP2" to the edit page: "null" for the original, "color" for a local filter, or
     * cartoon, aging or boy&girl for a remote api.
     */
    private var filterParams = "null"

    private fun navigateHome() {
        router.navigate("/mitefen/home")
    }

    /**
     * Loading stays visible until the filters observer hides it.
     */
    private fun initFilterList() {
        setLoadingVisible(true)
        if (isCloseFrom) {
            viewModel.loadFilterList(-1)
        } else {
            viewModel.loadFilterList(categoryId)
        }
        loadImage()
        val rvFilter = requireView().findViewById<RecyclerView>(R.id.rv_filter)
        rvFilter.layoutManager = LinearLayoutManager(rvFilter.context)
        (rvFilter.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        // The adapter and its listener are built once; position and data come from the list the
        // adapter currently shows.
        if (adapter == null) {
            adapter = PicMultiEffectAdapter(object : FilterSelectListener {//点击加载对应子分类滤镜
                override fun onFilterSelected(position: Int, data: FilterData) {
                    selectedFilter = data
                    AdLogger.log("position===${position}====data====${data}")
                    // Position 0 is the original entry added in observeData; it reloads the source
                    // image without applyFilter, so hasEdit is not changed.
                    if (position == 0) {//原图 滤镜固定0 位置
                        loadImage(false)
                        filterParams = "null"
                    } else {
                        setLoadingVisible(true)
                        // The answer comes back through viewModel.checkResult; state uses the same
                        // -1 or categoryId rule as the list request.
                        viewModel.checkIsNeedCheck(
                            "filter",
                            data.id,
                            state = if (isCloseFrom) {
                                -1
                            } else {
                                categoryId
                            }
                        )
                        if (filterObserver == null) {
                            filterObserver = Observer {
                                setLoadingVisible(false)
                                // True applies the filter right away; false goes through the ad
                                // choice below.
                                if (it) {
                                    applyFilter(selectedFilter!!)
                                } else {

                                    // For example, type 2 or 8 gives an empty slot, which skips
                                    // the ad and applies the filter directly; 0, 7 and every other
                                    // type use the same slot name.
                                    val adSlot = if (type == 0) {
                                        "xx_old_lvjing_video"
                                    } else if (type == 2) {
                                        ""
                                    } else if (type == 7) {
                                        "xx_old_lvjing_video"
                                    } else if (type == 8) {
                                        ""
                                    } else {
                                        "xx_old_lvjing_video"
                                    }
                                    //当不显示广告 的时候 直接看
                                    if (adSlot != "" && !Constants.isAdDisabled()) {//广告是不是显示
                                        // Stops the no-ad toast from showing twice when loadAd
                                        // returns null and onNoAD also fires.
                                        var adhasFail = false//false 未加载失败  true 加载失败
                                        val adRequest =
                                            AdViewFactory.requestAd(adSlot)
                                        // With no ad request, only a toast is shown and the filter
                                        // stays unapplied.
                                        if (adRequest != null) {
                                            adRequest.observe(this@PicMultiEffectFragment) { t ->
                                                //当请求广告成功的时候
                                                if (t != null && t.success) {
                                                    //请求到广告了
                                                    val adView = AdPoolFactory.loadAd(
                                                        t,
                                                        requireView().findViewById<ConstraintLayout>(R.id.adMulTop)
                                                    )
                                                    if (adView == null) {
                                                        if (!adhasFail) {
                                                            toast(com.mx.mitefen.R.string.noad_toast)
                                                        }
                                                        adhasFail = true
                                                    }
                                                    adView?.onNoAD {
                                                        //onNoAD 广告播放失败
                                                        if (!adhasFail) {
                                                            toast(com.mx.mitefen.R.string.noad_toast)
                                                        }
                                                        adhasFail = true
                                                    }
                                                    adView?.onAdClose {
                                                        //onAdClose 广告关闭
                                                        if (childFragmentManager.isStateSaved) {
                                                            pendingTasks.add(Runnable {
                                                                // A lock_type of 1 keeps the entry locked; any other
                                                                // type is unlocked, the list is redrawn and the
                                                                // unlock is reported, and the filter is applied in
                                                                // both cases.
                                                                if (selectedFilter!!.lock_type != 1) {
                                                                    selectedFilter!!.is_lock = 0
                                                                    rvFilter.adapter?.notifyDataSetChanged()
                                                                    viewModel.reportUnlock(
                                                                        "filter",
                                                                        selectedFilter!!.id
                                                                    )
                                                                }
                                                                applyFilter(selectedFilter!!)
                                                            })
                                                        } else {
                                                            if (selectedFilter!!.lock_type != 1) {
                                                                selectedFilter!!.is_lock = 0
                                                                rvFilter.adapter?.notifyDataSetChanged()
                                                                viewModel.reportUnlock(
                                                                    "filter",
                                                                    selectedFilter!!.id
                                                                )
                                                            }
                                                            applyFilter(selectedFilter!!)
                                                        }
                                                    }
                                                } else {
                                                    // A failed or empty ad response only shows a toast,
                                                    // and the filter is not applied.
                                                    toast(com.mx.mitefen.R.string.noad_toast)
                                                }
                                            }
                                        } else {
                                            toast(com.mx.mitefen.R.string.noad_toast)
                                        }
                                    } else {//不显示广告 直接看
                                        // Reached when type yields no ad slot or ads are disabled.
                                        applyFilter(selectedFilter!!)
                                    }
                                }
                            }
                            viewModel.checkResult.observe(this@PicMultiEffectFragment, filterObserver!!)
                        }
                    }
                }

            })
        }

        // Puts 16 units of spacing between the filter items.
        rvFilter.addItemDecoration(SpacesItemDecoration(16))
        rvFilter.adapter = adapter
    }

    /**
     * Keyed by the filter api string; the picFace observer fills it with the decoded remote result
     * before the GPU filter is applied.
     */
    private val bitmapCache = hashMapOf<String, Bitmap>()//滤镜请求结果缓存

    /**
     * Filled by the ad close callback while the state is saved and drained in onResume.
     */
    private val pendingTasks = arrayListOf<Runnable>()
    /**
     * Loads the picture twice: once straight into the ImageView for display, and once as a bitmap
     * whose file is encoded into resultPath for filter requests.
     */
    private fun loadImage(isFirst: Boolean = true) {

        try {
            val targetPath = if (selectOne) {
                originPath
            } else {
                picPath
            }
            // The first load always shows picPath; later loads, made when the original is picked
            // again, show originPath if selectOne is set.
            if (isFirst) {
                Glide.with(this)
                    .load(picPath)
                    .into(requireView().findViewById(R.id.iv_img))
            } else {
                val update = if (selectOne) {
                    originPath
                } else {
                    picPath
                }
                Glide.with(this)
                    .load(update)
                    .into(requireView().findViewById(R.id.iv_img))
            }
            // Asynchronous, so resultPath stays empty until onResourceReady runs.
            Glide.with(this)
                .asBitmap()
                .load(targetPath)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        currentBitmap = resource
                        // A content URI is resolved to a file path before encoding, while a plain
                        // path is encoded directly.
                        if (targetPath.startsWith("content")) {
                            resultPath = ImageUtils.fileToBase64(
                                ImageUtils.getPathFromUri(
                                    context!!,
                                    Uri.parse(targetPath)
                                )
                            )
                        } else {
                            resultPath = ImageUtils.fileToBase64(targetPath)
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Holds the base64 text from ImageUtils.fileToBase64; handlePicEffect sends it, and local
     * filters decode it back into a bitmap.
     */
    private var resultPath = ""

    private fun initListener() {
        with(ClickUtils) {
            // clickWithTrigger comes from ClickUtils through the with block.
            requireView().findViewById<TextView>(R.id.iv_back).clickWithTrigger {
                confirmExit()
            }
            requireView().findViewById<TextView>(R.id.tv_sure).clickWithTrigger {
                // Without an edit or a loaded bitmap, the edit page gets picPath rather than a
                // saved file.
                if (hasEdit && currentBitmap != null) {//如果有成功的数据的话 那么先把bitmap数据写入到一个文件中去
                    saveAndOpenEdit(currentBitmap!!)
                } else {
                    router.navigate(
                        "/mitefen/pic_edit", mapOf(
                            "picPath" to picPath,
                            "type" to type,
                            "isCamera" to isCamera,
                            "paramsP2" to filterParams
                        )
                    )
                }
            }
        }
        // Tab ids are category indices, so checkedId picks that category's filter list for the
        // adapter.
        requireView().findViewById<RadioGroup>(R.id.rg_main)
            .setOnCheckedChangeListener { _, checkedId ->
                AdLogger.log("radiobutton id ===${checkedId}")
                this.checkedId = checkedId
                requireView().findViewById<RadioGroup>(R.id.rg_main).check(checkedId)
                adapter?.setNewData(categoryList?.get(checkedId)!!.filter)
            }
    }

    /**
     * The id is the category index and the weight of 1.0 shares the row width among the tabs.
     */
    private fun createRadioButton(text: String, id: Int): RadioButton {
        val radioButton = LayoutInflater.from(context)
            .inflate(R.layout.item_radiobutton_layout, null) as RadioButton
        radioButton.text = text
        radioButton.id = id
        radioButton.background =
            resources.getDrawable(R.drawable.shape_radio_underline, context?.theme)
        radioButton.layoutParams = RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1.0f
        )
        // Sets the underline drawable again each time this button's checked state changes.
        radioButton.setOnCheckedChangeListener { buttonView, _ ->
            buttonView.background =
                resources.getDrawable(R.drawable.shape_radio_underline, context?.theme)
        }
        return radioButton
    }

    private fun observeData() {
        viewModel.filters.observe(this, Observer {
            setLoadingVisible(false)
            // A null or empty list hides loading and builds no tabs.
            if (it.isNullOrEmpty()) {
                return@Observer
            }
            // Index of the starting tab; if no category matches, it stays -1 and the adapter gets
            // no data from here.
            var target = -1
            categoryList = it as MutableList<FilterListData>
            categoryList!!.forEachIndexed { index, filterListData ->
                val createRadioButton = createRadioButton(filterListData.name, index)
                requireView().findViewById<RadioGroup>(R.id.rg_main).addView(createRadioButton)
                AdLogger.log("====index==${index}====id==${filterListData.id}====categoryId==$categoryId")
                // categoryId 0 selects the first tab; otherwise the category whose id equals
                // categoryId is selected.
                if (categoryId == 0 && index == 0) {//默认选中第一个
                    target = index
                    requireView().findViewById<RadioGroup>(R.id.rg_main).check(index)
                } else if (categoryId == filterListData.id) {
                    target = index
                    AdLogger.log("是否有相等的====${categoryId}====${filterListData.id}")
                    requireView().findViewById<RadioGroup>(R.id.rg_main).check(index)
                }
                // Every category gets an original entry at index 0, which is what the position-0
                // check in the selection listener relies on.
                val filter = categoryList!![index].filter
                if (index == target) {
                    // With selectOne, the target category's first filter is marked checked before
                    // the insert shifts it to position 1, and the original entry's last argument
                    // becomes false.
                    if (selectOne) {
                        filter[0].check = true
                    }
                    filter.add(
                        0, FilterData(
                            -1,
                            -1,
                            getString(R.string.text_crop_origin),
                            if (selectOne) originPath else picPath,
                            0,
                            1,
                            0,
                            0,
                            "",
                            "",
                            "",
                            !selectOne
                        )
                    )
                } else {
                    // Categories other than the starting one always pass true as the last
                    // argument.
                    filter.add(
                        0,
                        FilterData(
                            -1,
                            -1,
                            getString(R.string.text_crop_origin),
                            if (selectOne) originPath else picPath,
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


            }
            // Only the starting category's filters are shown until another tab is chosen.
            if (target >= 0) {
                adapter?.setNewData(categoryList!![target].filter)
            }
        })
        // A decoded remote result is cached under the current filterApi and then rendered through
        // gpuFilter; if decoding returns null, the observer returns before currentBitmap is
        // changed.
        viewModel.picFace.observe(this, Observer {
            setLoadingVisible(false)
            if (it != null && it.image.isNotEmpty()) {

                selectedFilter?.let {
                    reportFilterUsage(it.api)
                }
                currentBitmap = ImageUtils.decodeBase64ToBitmap(it.image) ?: return@Observer
                bitmapCache[filterApi] = currentBitmap!!
                renderBitmap(currentBitmap)
            }
        })
    }

    /**
     * Only types 0 and 2 report. The request label comes from the api text and falls back to
     * "aging_request"; for example, type 2 without a camera entry gets the source label "cartoon".
     */
    private fun reportFilterUsage(api: String) {
        if (type == 0 || type == 2) {
            EventTracker.track(
                "user_action", listOf(
                    "wallpaper",
                    if (api.contains(ApiUrls.comicUrl)) {
                        "cartoon_request"
                    } else if (api.contains(ApiUrls.changeAgePicUrl)) {
                        "aging_request"
                    } else if (api.contains(ApiUrls.swapGenderPicUrl)) {
                        "boy&girl_request"
                    } else {
                        "aging_request"
                    },
                    "null", "null",
                    if (isCameraEnter) {
                        "camera"
                    } else if (type == 0) {
                        "aging"
                    } else {
                        "cartoon"
                    }, "null"
                )
            )
            BigDataReportHelp.reportFilterRequest(type)
        }
    }

    /**
     * The last field is isCamera, passed as given.
     */
    private fun reportUserAction(act: String) {
        val targetType = if (isCameraEnter) {
            "camera"
        } else {
            if (type == 0) {
                "aging"
            } else if (type == 2) {
                "cartoon"
            } else if (type == 4) {
                "boy&girl"
            } else {
                "null"
            }
        }
        EventTracker.track(
            "user_action", listOf(
                "wallpaper",
                act,
                "null",
                "null",
                targetType, isCamera
            )
        )
    }

    /**
     * The name uses a timestamp with second resolution, and the file goes in the app's external
     * Downloads folder.
     */
    private fun saveAndOpenEdit(bitmap: Bitmap) {
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
        val format = sdf.format(Date())
        // The saved file is passed on to the edit page; picPath keeps pointing at the original
        // image.
        val savedPath = File(
            context!!.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "xxbz_$format.jpg"
        ).apply {
            ImageSaver.saveBitmap(this, bitmap)
        }.toString()

        router.navigate(
            "/mitefen/pic_edit", mapOf(
                "picPath" to savedPath,
                "type" to type,
                "paramsP2" to filterParams,
                "isCamera" to isCamera
            )
        )
    }

    /**
     * Maps one flag onto the base class showLoading and hideLoading.
     */
    private fun setLoadingVisible(visible: Boolean) {
        if (visible) showLoading() else hideLoading()
    }

    /**
     * A confirmation dialog appears only after an edit; its callback and the no-edit path both go
     * home.
     */
    private fun confirmExit() {
        if (hasEdit) {
            BackOperationTipDialog().setContent(getString(R.string.text_back_tip))
                .apply { clickCallBack = {
                    navigateHome()
                } }.show(childFragmentManager, "tip")
        } else {
            navigateHome()
        }
    }

    /**
     * The api of the last remote filter, used as the cache key and read by the picFace observer
     * when it stores a result.
     */
    private var filterApi = ""
    /**
     * A GPU filter is chosen by text in the name for every entry, remote ones included; any name
     * that matches none of the checks gets ColorAdjustFilter(0f, 1f).
     */
    private fun applyFilter(data: FilterData) {
        gpuFilter = if (data.name.contains("对比")) {//对比度滤镜
            ContrastFilter(0.7f)
        } else if (data.name.contains("复古")) { //复古度滤镜
            RetroFilter(0.15f)
        } else if (data.name.contains("黑白")) { //黑白滤镜
            BlackWhiteFilter()
        } else {
            ColorAdjustFilter(0f, 1f)
        }
        hasEdit = true

        // An entry with an api goes to the cache or a remote request, while one without an api is
        // rendered locally from the decoded resultPath.
        if (!data.api.isNullOrEmpty()) {
            filterApi = data.api
            filterParams = if (filterApi.contains(ApiUrls.comicUrl)) {
                "cartoon"
            } else if (filterApi.contains(ApiUrls.changeAgePicUrl)) {
                "aging"
            } else if (filterApi.contains(ApiUrls.swapGenderPicUrl)) {
                "boy&girl"
            } else {
                "null"
            }
            if (bitmapCache.isNotEmpty()) {//有缓存的时候
                var isThere = false
                val entries = bitmapCache.entries
                for ((key) in entries) {
                    if (key == filterApi) {
                        isThere = true
                        break
                    }
                }
                if (isThere) {//检查下列表中是否存在key  存在key 说明当前的bitmap缓存中也一定有数据
                    currentBitmap = bitmapCache[filterApi]
                    renderBitmap(currentBitmap)
                } else {//发起请求
                    setLoadingVisible(true)
                    // The picFace observer hides loading and renders the result.
                    viewModel.handlePicEffect(data.api, resultPath)
                }
            } else {//发起请求
                setLoadingVisible(true)
                viewModel.handlePicEffect(data.api, resultPath)
            }
        } else {
            filterParams = "color"
            renderBitmap(ImageUtils.decodeBase64ToBitmap(resultPath))
        }

    }


    /**
     * Always consumes the back press: it asks for confirmation after an edit, or goes home
     * otherwise.
     */
    override fun onBackPressed(): Boolean {
        if (hasEdit) {
            confirmExit()
            return true
        }
        navigateHome()
        return true
    }

}
