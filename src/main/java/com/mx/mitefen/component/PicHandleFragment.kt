/*
 * Shows a photo from a file path, lets the user apply GPU filters from a horizontal list, and
 * saves, shares or sets the current result as wallpaper. Two bitmaps hold the state: previewBitmap
 * is the baseline the NONE filter returns to, and editedBitmap is the last rendered result that
 * save, share and wallpaper all read. Setup runs once, on first visibility, in this order:
 * loadImage, then initFilter, then initListeners. Actions that would show dialogs or touch
 * childFragmentManager after its state is saved are queued in pendingActions and replayed in
 * onResume.
 */
package com.mx.mitefen.component

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.image.ImageUtils
import com.bravavik.android.image.WallpaperSetter
import com.bravavik.android.image.WallpaperUtils
import com.bravavik.android.transform.GpuFilterTransform
import com.bravavik.android.filter.FilterFactory
import com.bravavik.android.utils.AdLogger
import com.mx.brivonix.share.ShareUntil
import com.mx.mitefen.R
import com.mx.mitefen.component.dialog.SaveSuccessDialog
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.cybeto.opengl.camera.filter.adapter.CameraFilterAdapter
import com.cybeto.opengl.camera.filter.helper.FilterType
import com.zm.common.BaseFragment

import component.SettingSucFailDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import utils.ROMUtil

/**
 * Registered with ARouter under this path. The Autowired fields path and index are filled from the
 * route's arguments.
 */
@Route(path = "/mitefen/camera_handle")
class PicHandleFragment : BaseFragment() {
    /**
     * Output bitmap for save, share and wallpaper. It stays null until a decode or a Glide
     * callback supplies one. While it is null, save only hides the loading view, wallpaper returns
     * at once and share sends nothing.
     */
    private var editedBitmap: Bitmap? = null
    /**
     * Baseline copy. Choosing FilterType.NONE copies it back into editedBitmap. Filter picks from
     * the list never overwrite it.
     */
    private var previewBitmap: Bitmap? = null
    /**
     * Created on first access and scoped to this fragment through ViewModelProviders.
     */
    private val viewModel: WallpaperViewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    private var isFilter = false
    /**
     * Work deferred while childFragmentManager has saved its state. It is run in insertion order
     * and then cleared in onResume.
     */
    private val pendingActions = ArrayList<Runnable>()

    /**
     * Every event is "user_action" with six slots: "camera", act, then four "null" fillers.
     * setWallpaper calls EventTracker directly when it needs a reason text in the last slot.
     */
    private fun trackAction(act: String) {
        EventTracker.track("user_action",
            listOf("camera", act, "null", "null", "null", "null"))
    }

    /**
     * Image file to show. If it is empty, loadImage does nothing and both bitmaps stay null.
     */
    @JvmField
    @Autowired
    var path: String = ""

    /**
     * A value of 0 shows the file unfiltered. Any other value is used as a position in
     * CameraFilterAdapter.FILTER_TYPES to pick the initial filter.
     */
    @JvmField
    @Autowired
    var index: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_pic_handle, container, false)
    }


    private var filterAdapter: CameraFilterAdapter? = null


    /**
     * For index 0, the file is decoded twice, so previewBitmap and editedBitmap are separate
     * Bitmap objects, and Glide displays the file. Otherwise Glide applies the filter transform
     * with memory and disk caching off, so each load runs the transform again instead of returning
     * a cached result. The listener then copies the rendered drawable into both bitmaps.
     * decodeFile returns null for an unreadable file, which leaves the bitmaps null. Exceptions
     * such as requireView on a missing view are caught and printed.
     */
    private fun loadImage() {
        if (path.length > 0) {
            try {
                if (index == 0) {
                    previewBitmap = BitmapFactory.decodeFile(path)
                    editedBitmap = BitmapFactory.decodeFile(path)
                    Glide.with(this).load(path).into(requireView().findViewById<ImageView>(R.id.iv_img))
                } else {
                    Glide.with(this).load(path)
                        .apply(
                            RequestOptions().skipMemoryCache(true)
                                .transform(
                                    GpuFilterTransform(
                                        FilterFactory.create(
                                            CameraFilterAdapter.FILTER_TYPES.get(
                                                index))))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)

                                .placeholder(BitmapDrawable(editedBitmap))
                        ).addListener(object : RequestListener<Drawable> {
                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                AdLogger.log("============onResourceReady")
                                // A null resource leaves both bitmaps at their earlier values.
                                resource?.let {
                                    previewBitmap =
                                        ImageUtils.drawableToBitmap(resource)
                                    editedBitmap =
                                        ImageUtils.drawableToBitmap(resource)
                                }
                                // Returning false lets Glide still put the drawable into the
                                // ImageView.
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean,
                            ): Boolean {
                                // Returning false hands the failure to Glide's normal handling.
                                // The bitmaps are not changed.
                                return false
                            }

                        })
                        .into(requireView().findViewById<ImageView>(R.id.iv_img))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns true after goBack has already logged the click and navigated back.
     */
    override fun onBackPressed(): Boolean {
        goBack()
        return true
    }

    /**
     * Sets up the filter list horizontally. The adapter is created once and reused if the view is
     * rebuilt, but the listener is set each time. Each pick re-filters the original file at path,
     * so filters never stack: choosing A and then B shows the file with only B applied.
     */
    private fun initFilter() {
        var resView: RecyclerView? = requireView().findViewById(R.id.rv_filter)
        resView?.let {
            val layoutManager = LinearLayoutManager(it.context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            it.layoutManager = layoutManager
            if (filterAdapter == null) {
                filterAdapter = CameraFilterAdapter(it.context)
            }
            it.adapter = filterAdapter
            filterAdapter?.setListener(object : CameraFilterAdapter.OnFilterSelectedListener {
                override fun onFilterSelected(filterType: FilterType) {

                    trackAction("camera_lvjing_click")
                    // 使用选定的过滤器
                    if (filterType === FilterType.NONE) {
                        // loadImage touches views and Glide, so it runs on the main dispatcher.
                        // With a nonzero index it re-applies the route's filter rather than
                        // showing the raw file.
                        GlobalScope.launch(Dispatchers.Main) {
                            isFilter = false
                            editedBitmap = previewBitmap
                            loadImage()
                        }
                    } else {
                        isFilter = true
                        Glide.with(it).load(path)
                            .apply(RequestOptions().skipMemoryCache(true)
                                .transform(GpuFilterTransform(FilterFactory.create(
                                    filterType)))

                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(BitmapDrawable(editedBitmap))
                            )
                            .addListener(object : RequestListener<Drawable> {
                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean,
                                ): Boolean {
                                    AdLogger.log("============onResourceReady")
                                    // Only editedBitmap changes here, so previewBitmap remains the
                                    // target that NONE returns to.
                                    resource?.let {
                                        editedBitmap =
                                            ImageUtils.drawableToBitmap(resource)
                                    }
                                    return false
                                }

                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean,
                                ): Boolean {
                                    return false
                                }

                            })
                            .into(requireView().findViewById<ImageView>(R.id.iv_img))
                    }
                }
            })
        }
    }

    private fun initListeners() {
        // The bus observer is bound to this fragment's lifecycle. Only a true value navigates
        // home; false is ignored.
        LiveEventBus.get("back_to_home", Boolean::class.java).observe(this) { b ->
            if (b) {
                router.navigate("/mitefen/home")
            }
        }
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_back)) {
            goBack()
        }
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_save), 1000L) {

            AdLogger.log("===================save =====pic =======")
            trackAction("camera_save_click")
            showLoading("保存中...")
            saveBitmap()
        }
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_filter)) {
            trackAction("camera_lvjing_click")

            // Toggles the list. INVISIBLE counts as not visible, so it becomes VISIBLE.
            requireView().findViewById<RecyclerView>(R.id.rv_filter).visibility = if (requireView().findViewById<RecyclerView>(
                    R.id.rv_filter).visibility == View.VISIBLE
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_share)) {
            // The loading view shown here is hidden again by shareBitmap, either at once or from
            // its queued Runnable.
            showLoading("分享中...")
            trackAction("camera_share_click")
            shareBitmap()
        }
        ClickUtils.setOnClick( requireView().findViewById<TextView>(R.id.tv_set)) {
            trackAction("camera_wallpaper_click")
            showLoading("壁纸设置中...")
            setWallpaperDeferred()
        }

    }

    private fun goBack() {
        trackAction("camera_back_click")
        router.back()
    }

    /**
     * Always hides loading first. Codes 1 to 4 map to back, save, share and wallpaper. Any other
     * value only hides the loading view.
     */
    private fun handleRouteAction(action: Int) {
        hideLoading()

        when (action) {
            1 -> {
                router.back()
            }

            2 -> {
                saveBitmap()
            }

            3 -> {
                shareBitmap()
            }

            4 -> {
                //设置壁纸
                setWallpaperDeferred()
            }
        }
    }

    /**
     * Writes editedBitmap to the gallery. The callback re-enables tv_save, posts the result on
     * "refresh_pic_folder" whether it succeeded or failed, and shows a toast on failure. On
     * success it shows SaveSuccessDialog, whose click navigates home. Showing a DialogFragment
     * after state is saved throws IllegalStateException, so in that case the dialog is queued for
     * onResume.
     */
    private fun saveBitmap() {
        val bitmap = editedBitmap ?: run {
            hideLoading()
            return
        }
        WallpaperUtils.saveBitmapToGallery(requireContext(), bitmap,
            callBack = { b ->
                AdLogger.log("================================save ====22222")

                val saveView = requireView().findViewById<TextView>(R.id.tv_save)
                saveView.isClickable = true


                if (b) {
                    trackAction("camera_save_success")
                }
                LiveEventBus
                    .get("refresh_pic_folder", Boolean::class.java)
                    .post(b)
                if (!b) {
                    hideLoading()
                    Toast.makeText(requireContext(), "保存失败", Toast.LENGTH_SHORT).show()
                    // Leaves only this callback lambda, not saveBitmap.
                    return@saveBitmapToGallery
                }
                if (childFragmentManager.isStateSaved) {
                    pendingActions.add(Runnable {
                        hideLoading()
                        val dialog = SaveSuccessDialog()
                        dialog.clickCallBack = {
                            router.navigate("/mitefen/home")
                        }
                        dialog.show(childFragmentManager, "save_success")
                    })
                } else {
                    hideLoading()
                    val dialog = SaveSuccessDialog()
                    dialog.clickCallBack = {
                        router.navigate("/mitefen/home")
                    }
                    dialog.show(childFragmentManager, "save_success")
                }
            })
    }

    /**
     * Saves editedBitmap to the gallery first, then sets the wallpaper from the saved file's path.
     * If callBack reports failure, the loading view is hidden. When the path is null or empty,
     * callBackPath starts nothing.
     */
    private fun setWallpaper() {
        val bitmap = editedBitmap ?: return
        setLoadingVisible(true)
        WallpaperUtils.saveBitmapToGallery(requireContext(), bitmap,
            callBack = { b ->
                if (!b) {
                    setLoadingVisible(false)
                }
            },
            callBackPath = { path ->
                if (path != null && path.length > 0) {
                    // The context is read on the calling thread before switching to the IO
                    // dispatcher, and the value is passed on unchanged.
                    val ctx = context
                    GlobalScope.launch(Dispatchers.IO) {
                        // On EMUI or MIUI, a wallpaper_fail event with a reason text is logged
                        // before the attempt; the attempt still goes ahead.
                        if (ROMUtil.isEmui() || ROMUtil.isMiui()) {
                            EventTracker.track("user_action",
                                listOf("camera",
                                    "camera_wallpaper_fail",
                                    "null",
                                    "null",
                                    "null",
                                    "走了系统，不知道"))
                        }


                        WallpaperSetter.setWallpaper(
                            ctx,
                            path,
                            null
                        ) { result ->
                            GlobalScope.launch(Dispatchers.Main) {
                                setLoadingVisible(false)
                                if (result == 0) {
                                    showSettingResultDialog(result)
                                    trackAction("camera_wallpaper_success")
                                } else { //设置失败
                                    showSettingResultDialog(result)
                                    EventTracker.track("user_action",
                                        listOf("camera",
                                            "camera_wallpaper_fail",
                                            "null",
                                            "null",
                                            "null",
                                            "设置失败"))
                                }
                            }

                        }
                    }
                }
            })
    }

    /**
     * Hides the loading view shown by the tv_set handler in both branches. setWallpaper then shows
     * its own through setLoadingVisible, either now or when onResume replays the queued Runnable.
     */
    private fun setWallpaperDeferred() {
        if (childFragmentManager.isStateSaved) {
            hideLoading()
            pendingActions.add(Runnable {
                setWallpaper()
            })
        } else {
            hideLoading()
            setWallpaper()
        }
    }

    /**
     * Uses the same deferral as saving. If editedBitmap is null, nothing is shared, but the
     * loading view is still hidden.
     */
    private fun shareBitmap() {

        if (childFragmentManager.isStateSaved) {
            pendingActions.add(Runnable {
                hideLoading()
                editedBitmap?.let { ShareUntil.shareBitmapToWx(it) }
            })
        } else {
            hideLoading()
            editedBitmap?.let { ShareUntil.shareBitmapToWx(it) }
        }
    }

    /**
     * The tag includes Math.random(), so each dialog gets a distinct tag. A click value of 1
     * navigates home; other values do nothing. failBack is set to an empty lambda.
     */
    private fun showSettingResultDialog(type: Int = 0) {
        val wallWaDialog = SettingSucFailDialog.newInstance()
        if (fragmentManager != null) {
            wallWaDialog.type = type
            wallWaDialog.wallType = 0
            wallWaDialog.wallClickBack = {
                if (it == 1) {
                    router.navigate("/mitefen/home")
                }
            }
            wallWaDialog.failBack = {
            }
            wallWaDialog.show(childFragmentManager, "index${Math.random()}")
        }
    }

    /**
     * Maps the flag onto showLoading with a fixed message, or onto hideLoading.
     */
    private fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) {
            showLoading("设置壁纸中...")
        } else {
            hideLoading()
        }
    }

    /**
     * Replays deferred work first, then re-enables tv_save whether or not a save ran.
     */
    override fun onResume() {
        super.onResume()
        AdLogger.log("=============onResume")
        runPendingActions()
            val saveView = requireView().findViewById<TextView>(R.id.tv_save)
            saveView.isClickable = true
    }

    override fun onPause() {
        super.onPause()

        // Hides any loading view when the screen leaves the foreground. Queued Runnables call
        // hideLoading themselves when they replay.
        setLoadingVisible(false)
    }

    /**
     * loadImage and initFilter both need the inflated view. initListeners runs last, so no button
     * can act before the image and the list exist.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        AdLogger.log("===========path====${path}")
        loadImage()
        initFilter()

        initListeners()
    }

    /**
     * None of the queued Runnables re-check isStateSaved, so the list is not added to while it is
     * being iterated. clear() runs only after all of them have finished.
     */
    private fun runPendingActions() {
        for (action in pendingActions) {
            action.run()
        }
        pendingActions.clear()
    }

    /**
     * Exposed under the JVM name wallpaperViewModel. The first call creates the view model through
     * the lazy delegate.
     */
    @JvmName("wallpaperViewModel")
    private fun getViewModel(): WallpaperViewModel {
        return viewModel
    }
}
