/*
 * Shows a photo with its background cut out over a chosen background and lets the user save the
 * combined picture. On first visibility the photo at picPath is compressed, encoded as Base64 and
 * sent through WallpaperViewModel for matting, while the background list loads at the same time.
 * LiveData observers then fill the horizontal list and add the returned cut-out as a sticker on
 * slCutout. Tapping a background first asks the view model for a check, and the checkResult answer
 * applies it through selectBackground and loadBackground. selectedBgIndex is stored in preferences
 * under CUT_OUT_SEL_BG and read back in onCreate, so the last choice wins over the default first
 * item.
 */
package com.mx.mitefen.component

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bravavik.android.xc.ApiUrls
import com.bravavik.android.compressor.ImageCompressor
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.image.ImageUtils
import com.bravavik.android.listener.OnCompressListener
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.option.CompressOption
import com.bravavik.android.statusbar.StatusBarHelper
import com.bravavik.android.sticker.DrawableSticker
import com.mx.mitefen.R
import com.mx.mitefen.adapter.CutoutAdapter
import com.mx.mitefen.component.dialog.BackOperationTipDialog
import com.mx.mitefen.data.CameraBg
import com.mx.mitefen.utils.sticker.StickerView
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import com.zm.common.Kue
import configs.preferences
import datareport.BigDataReportHelp
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_cutout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/mitefen/cutout")
class CutoutFragment : BaseFragment() {
    /**
     * Path or content URI of the source photo; a content URI becomes a file path in compressImage,
     * and after compression it points to the compressed file.
     */
    @JvmField
    @Autowired
    var picPath: String? = null

    /**
     * Picks the background catalogue (1 when type is 3, else 2), is sent with the analytics
     * reports, and sets paramsP2 when saving: "matting" for 1, "hot" otherwise.
     */
    @JvmField
    @Autowired
    var type: Int = 0

    /**
     * Passed unchanged as the last argument of loadCameraBg.
     */
    @JvmField
    @Autowired
    var sortId: Int = -1

    /**
     * Position of the last tapped item, held until checkResult answers so selectBackground knows
     * which item to apply.
     */
    private var currentPosition: Int = 0
    /**
     * Index of the background to show; -1 means none, and an index past the end of the current
     * list falls back to the position given to loadBackground.
     */
    private var selectedBgIndex: Int = 0

    private val viewModel: WallpaperViewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    /**
     * Built on first use in onFragmentFirstVisible and wraps bgList itself, so clearing and
     * refilling that list and then calling notifyDataSetChanged updates the rows.
     */
    private val adapter: CutoutAdapter by lazy {
        CutoutAdapter(bgList).also {
            it.setOnItemClickListener { _, _, position ->
                selectedBgIndex = position
                Kue.get().preferences().edit {
                    putInt("CUT_OUT_SEL_BG", selectedBgIndex)
                }
                currentPosition = position
                // The background is not applied here; it is applied once checkResult emits, using
                // currentPosition.
                viewModel.checkIsNeedCheck("background", bgList[position].id)
            }
        }
    }

    private var bgList: MutableList<CameraBg> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Background chosen last time; -1 when none was saved
        selectedBgIndex = Kue.get().preferences().getInt("CUT_OUT_SEL_BG", -1)
        // Status bar setup runs on the main thread and is skipped if the fragment is no longer
        // attached to an activity.
        GlobalScope.launch(Dispatchers.Main) {
            if (activity != null) {
                StatusBarHelper.transparentStatusBar(activity!!)
                StatusBarHelper.fitRootView(activity!!)
                StatusBarHelper.setLightMode(activity!!, true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cutout, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        showLoading("抠图中...")
        rvCutout.layoutManager = LinearLayoutManager(rvCutout.context)
        (rvCutout.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        rvCutout.addItemDecoration(SpacesItemDecoration(6))
        rvCutout.adapter = adapter
        // The list arrives through cameraBg, whose observer is registered below; LiveData hands
        // its latest value to the observer once it is attached.
        viewModel
            .loadCameraBg(if (type == 3) 1 else 2, 0, 1, sortId)

        // A failure while starting compression is only logged, so the list, observers and clicks
        // are still set up.
        try {
            compressImage()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        observeViewModel()
        initClicks()
        BigDataReportHelp.reportFilterShow(type)
    }

    /**
     * Shows the background (bg) and optional foreground (fg) image of one item. A valid
     * selectedBgIndex wins over position: with index 3 and 5 items, item 3 is shown and checked
     * and item 0, checked by the cameraBg observer, is unchecked; with index -1 or 7, the item at
     * position is shown and no check flag changes. The current drawable is the placeholder, so the
     * view does not go blank while loading.
     */
    private fun loadBackground(position: Int = 0) {
        if (selectedBgIndex != -1 && selectedBgIndex < bgList.size) {
            bgList[0].check = false
            bgList[selectedBgIndex].check = true
            Glide.with(this)
                .load(bgList[selectedBgIndex].bg)
                .apply(RequestOptions().skipMemoryCache(true).dontAnimate().placeholder(ivCutoutBg.drawable))
                .into(ivCutoutBg)

            // An empty fg leaves whatever foreground ivCutoutFront already shows.
            if (!TextUtils.isEmpty(bgList[selectedBgIndex].fg)) {
                Glide.with(this)
                    .load(bgList[selectedBgIndex].fg)
                    .apply(RequestOptions().skipMemoryCache(true).dontAnimate().placeholder(ivCutoutFront.drawable))
                    .into(ivCutoutFront)
            }
        } else {
            Glide.with(this)
                .load(bgList[position].bg)
                .apply(RequestOptions().skipMemoryCache(true).dontAnimate().placeholder(ivCutoutBg.drawable))
                .into(ivCutoutBg)

            if (!TextUtils.isEmpty(bgList[position].fg)) {
                Glide.with(this)
                    .load(bgList[position].fg)
                    .apply(RequestOptions().skipMemoryCache(true).dontAnimate().placeholder(ivCutoutFront.drawable))
                    .into(ivCutoutFront)
            }
        }
        // Redraws every row so check flags changed here or in selectBackground appear.
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    private fun compressImage() {
        AdLogger.log("================compress path ===" + picPath)
        if (picPath != null) {
            // A content URI is resolved to a file path because the compressor is given a File.
            if (picPath!!.startsWith("content")) {
                picPath = ImageUtils.getPathFromUri(context!!, Uri.parse(picPath))
            }
        }
        if (picPath != null) {
            val file = File(picPath)
            ImageCompressor.with(activity!!, file).setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    AdLogger.log("================compress start")
                }

                // The compressed file replaces picPath, is decoded to a Bitmap and sent as Base64
                // to the matting URL; the answer comes back through picFace.
                override fun onSuccess(file: File) {
                    AdLogger.log("================compress finish")
                    picPath = file.absolutePath
                    try {
                        Glide.with(this@CutoutFragment)
                            .asBitmap()
                            .load(picPath)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                                    viewModel.handlePicEffect(ApiUrls.mattingUrl, ImageUtils.bitmapToBase64(resource))
                                    BigDataReportHelp.reportFilterRequest(type)
                                }


                            })

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Loading ends here because no matting request will follow.
                override fun onError(e: Throwable) {
                    AdLogger.log("================compress error ===" + e)
                    toast("该图片处理失败，请换张图片！")
                    hideLoading()
                }
            }).ignoreBy(80).setOption(CompressOption()).launch()
        }
    }

    private fun observeViewModel() {
        viewModel.cameraBg.observe(this, Observer { bgs ->
            if (bgs.data.isNullOrEmpty()) return@Observer

            // Item 0 is checked by default before loadBackground may move the check to the saved
            // index.
            bgs.data[0].check = true
            bgList.clear()
            bgList.addAll(bgs.data)
            loadBackground()
        })

        // Missing or empty image data shows an error; otherwise the Base64 result is decoded and
        // added as a sticker. Loading is hidden in both cases.
        viewModel.picFace.observe(this, Observer { data ->
            if (data == null || data.image.isEmpty()) {
                toast("该图片处理失败，请换张图片！")
            } else {
                Glide.with(this).load(ImageUtils.decodeBase64(data.image)).into(object : CustomViewTarget<StickerView, Drawable>(
                        slCutout) {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        toast("该图片处理失败，请换张图片！")
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        var bitmap = DrawableSticker(resource)
                        slCutout.addSticker(bitmap, 1)
                    }
                })
            }
            hideLoading()
        })

        viewModel.checkResult.observe(this, androidx.lifecycle.Observer {
            if (it) {
                // Both outcomes apply the tapped background, and selectBackground clears its
                // is_lock.
                selectBackground(currentPosition)
            } else {
                selectBackground(currentPosition)
            }
        })
    }

    private fun initClicks() {
        with(ClickUtils) {
            tvSave.clickWithTrigger {
                // Disabling the button blocks a second save; savePicture and onResume enable it
                // again.
                tvSave.isEnabled = false
                showLoading("保存中...")
                savePicture()
            }

            ivBack.clickWithTrigger {
                showBackTip()
            }
        }

    }


    /**
     * Locks the sticker view so the cut-out can no longer be moved, writes the composed
     * stickerMain to a JPEG named with a timestamp in the app's external Downloads directory, and
     * opens the save screen with that path.
     */
    @SuppressLint("CheckResult")
    private fun savePicture() {
        hideLoading()
        slCutout.setLocked(true)
        tvSave.isEnabled = true
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        var path = File(context!!.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "xxbz_${timeStamp}.jpg")
        stickerMain.save(path)
        router.navigate("/mitefen/pic_save", mapOf(
                "picPath" to path.toString(),
                "type" to type,
                "paramsP2" to (if (type == 1) "matting" else "hot")))
    }

    /**
     * Checks only items equal to the one at position and clears its lock flag before showing it.
     */
    private fun selectBackground(position: Int) {
        for (bean in bgList) {
            bean.check = bean == bgList[position]
        }
        bgList[position].is_lock = 0
        loadBackground(position)
    }

    /**
     * Leaving always goes through this dialog; only its callback calls router.back().
     */
    private fun showBackTip() {
        val dialog = BackOperationTipDialog().setContent(getString(R.string.text_save_back_tip))
        dialog.clickCallBack = {
            router.back()
        }
        dialog.show(childFragmentManager, "tip")
    }

    /**
     * Returning true consumes the back press, so the dialog decides whether to leave.
     */
    override fun onBackPressed(): Boolean {
        showBackTip()
        return true
    }

    private fun setLoadingVisible(isVisible: Boolean) {
        pb_loading.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Turns saving back on when the fragment returns, for example from the save screen after
     * tvSave was disabled.
     */
    override fun onResume() {
        super.onResume()
        tvSave.isEnabled = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
