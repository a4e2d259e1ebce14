/*
 * Shows the pictures in the routed PreViewPicData as a horizontal, one-at-a-time pager that opens
 * at the routed index, and acts on whichever picture has settled into view. The injected
 * previewData and startIndex must be set before onFragmentFirstVisible, which seeds
 * currentPosition and then builds the list and the button listeners. The scroll listener and the
 * delete flow keep currentPosition and currentPath in step with the list, and the filter, share
 * and wallpaper buttons all read currentPath. The adapter's callback toggles the top and bottom
 * bars, and paging to another picture hides them. Delete, filter, share and wallpaper taps are
 * each reported through reportAction before they run.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.image.ClickUtils.clickWithTrigger
import com.bravavik.android.image.ImageUtils
import com.bravavik.android.image.WallpaperSetter
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.tracking.EventTracker
import com.mx.brivonix.share.ShareUntil
import com.mx.mitefen.R
import com.mx.mitefen.adapter.PreviewPicAdapter
import com.mx.mitefen.component.dialog.BackOperationTipDialog
import com.mx.mitefen.data.PreViewPicData
import com.mx.mitefen.viewmodel.WallpaperViewModel
import com.zm.common.BaseFragment
import component.SettingSucFailDialog
import kotlinx.android.synthetic.main.fragment_pic_preview.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import utils.ROMUtil

@Route(path = "/mitefen/pic_preview")
class PreViewPicFragment : BaseFragment() {
    private var adapter: PreviewPicAdapter? = null

    /**
     * Delete removes entries from this list in place and then notifies the adapter, so index
     * lookups here and in the adapter move together.
     */
    @JvmField
    @Autowired(name = "data")
    var previewData: PreViewPicData? = null

    /**
     * Read in two places, to seed currentPosition and to make the first scroll.
     */
    @JvmField
    @Autowired(name = "index")
    var startIndex: Int = 0

    /**
     * Index into previewData.list of the picture in view, changed when paging settles on a new
     * item and after a delete.
     */
    private var currentPosition: Int = 0
    private var snapHelper: PagerSnapHelper? = null

    /**
     * Stays empty when there is no data or the list is empty, in which case applyWallpaper does
     * nothing.
     */
    private var currentPath = ""

    private val viewModel: WallpaperViewModel by lazy {
        ViewModelProviders.of(this).get(WallpaperViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pic_preview, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Must come before initRecyclerView, which reads currentPosition to pick the first
        // currentPath.
        currentPosition = startIndex
        initRecyclerView()
        initListeners()
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }

    /**
     * Called when the user pages to another picture, so bars opened for one picture don't stay up
     * over the next.
     */
    private fun hideBars() {
        app_bar.visibility = View.GONE
        cl_bottom_option.visibility = View.GONE
    }

    private fun initRecyclerView() {
        // Without the list view in the layout the setup stops here.
        val recyclerView = rv_pre_list ?: return

        val layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false).also {
            recyclerView.layoutManager = it
        }
        if (adapter == null) {
            adapter = PreviewPicAdapter()
        }
        // The adapter hands back a path, which is only logged; the bars then flip.
        adapter?.setCallBack {
            AdLogger.log("=======path ===" + it)
            toggleBars()
        }
        recyclerView.setAdapter(adapter)

        recyclerView.apply {
            // With no data or an empty list the adapter stays empty, no snap helper is attached
            // and currentPath stays empty.
            val previewData = previewData ?: return
            if (previewData.list.isEmpty()) return
            this@PreViewPicFragment.adapter?.setNewData(previewData.list)
            // For example, startIndex 2 in a five-picture list opens on the third picture, and
            // currentPath becomes list[2].path because currentPosition equals startIndex here.
            recyclerView.scrollToPosition(startIndex)
            currentPath = previewData.list[currentPosition].path!!

            // PagerSnapHelper makes each fling settle on a single picture, so findSnapView below
            // names one item.
            snapHelper = PagerSnapHelper()
            snapHelper!!.attachToRecyclerView(recyclerView)

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val snapView = snapHelper!!.findSnapView(layoutManager) ?: return
                    val position = layoutManager.getPosition(snapView)
                    // The position check skips state changes that leave the same picture snapped,
                    // so the bars are hidden and currentPath changed only when a different picture
                    // takes the view.
                    if (currentPosition == position) return
                    hideBars()
                    currentPosition = position
                    currentPath = this@PreViewPicFragment.previewData?.list?.get(currentPosition)?.path!!
                    AdLogger.log("============select pic path ===" + this@PreViewPicFragment.previewData!!.list[currentPosition])
                }
            })

        }
    }

    private fun initListeners() {
        iv_back.clickWithTrigger {
            router.back()
        }
        // Throttled with a 1000 ms interval.
        tv_del.clickWithTrigger(timeInterval = 1000L) {
            reportAction("photo_delete_click")
            val dialog = BackOperationTipDialog().setContent("确定删除当前照片？")
            // Deletes the picture at currentPosition when the dialog invokes this callback.
            dialog.clickCallBack = {
                val delPath = previewData?.list?.get(currentPosition)?.path!!
                val success = ImageUtils.deleteImage(context!!, delPath)
                if (success) {
                    // Tells listeners on this key that the folder's contents changed.
                    LiveEventBus.get("refresh_pic_folder", Boolean::class.java)
                        .post(true)
                    if (previewData != null) {
                        // Deleting index 3 of 5 leaves 4 items and moves to index 2; deleting
                        // index 0 stays at 0, which now holds the former second picture. With only
                        // one picture, the screen closes instead.
                        if (previewData!!.list.size > 1) {
                            previewData!!.list.removeAt(currentPosition)
                            adapter?.notifyDataSetChanged()
                            if (currentPosition != 0) {
                                --currentPosition
                            }
                            // scrollToPosition jumps without a fling settling, so currentPath is
                            // set here rather than left to the scroll listener.
                            rv_pre_list.scrollToPosition(currentPosition)
                            currentPath = previewData?.list?.get(currentPosition)?.path!!
                        } else {
                            router.back()
                        }
                    } else {
                        router.back()
                    }

                }
                AdLogger.log("================del path ===$delPath=====del success==$success")

            }
            dialog.show(childFragmentManager, "delDialog")
        }

        tv_filter.clickWithTrigger {
            AdLogger.log("=================curPath==" + currentPath)
            reportAction("photo_lvjing_click")
            // The effect screen receives the current path under the picPath key.
            router.navigate(
                "/mitefen/pic_multi_effect",
                mapOf("picPath" to currentPath)
            )
        }

        tv_share.clickWithTrigger {
            reportAction("photo_share_click")
            ShareUntil.shareImageFileToWx(currentPath)
        }

        tv_set.clickWithTrigger {
            reportAction("photo_wallpaper_click")
            applyWallpaper()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    /**
     * Each event goes out as user_action with a fixed six-slot list in which only the second slot
     * varies, e.g. photo_share_click.
     */
    private fun reportAction(act: String) {
        val trackList = listOf("photo", act, "null", "null", "photo", "null")
        EventTracker.track("user_action", trackList)
    }


    private fun applyWallpaper() {
        if (currentPath.isNotEmpty()) {
            // No loading indicator on MIUI or EMUI; elsewhere it is shown here and hidden in the
            // result callback.
            if (!ROMUtil.isMiui() && !ROMUtil.isEmui()) {
                showLoading("设置壁纸中...")
            }
            // Context is read once on the calling thread and handed to the IO coroutine.
            val ctx = context
            GlobalScope.launch(Dispatchers.IO) {
                // The setter runs off the main thread, and its callback switches back to Main
                // because hiding the loader and showing a dialog touch the UI.
                WallpaperSetter.setWallpaper(ctx, currentPath, null) { type ->
                    GlobalScope.launch(Dispatchers.Main) {
                        hideLoading()
                        showResultDialog(type)
                    }
                }
            }
        }
    }

    /**
     * One dialog instance serves every result; its type and callbacks are set again before each
     * show.
     */
    private val resultDialog: SettingSucFailDialog = SettingSucFailDialog.newInstance()

    private fun showResultDialog(type: Int = 0) {
        // Type 0 is reported as success and any other value as failure.
        reportAction(if (type == 0) "photo_wallpaper_success" else "photo_wallpaper_fail")
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            resultDialog.type = type
            resultDialog.wallType = 0
            resultDialog.wallClickBack = {
            }
            resultDialog.failBack = {
            }
            resultDialog.show(childFragmentManager, "index")
        }
    }

    /**
     * Each bar is flipped on its own state, and any exception from touching the views is swallowed
     * so the callback never crashes the screen.
     */
    private fun toggleBars() {
        try {
            app_bar.apply {
                visibility = if (this.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            cl_bottom_option.apply {
                visibility = if (this.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }

        } catch (ignore: Exception) {

        }
    }
}
