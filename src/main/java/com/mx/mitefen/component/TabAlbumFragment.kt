/*
 * Shows the device's photos, grouped by time, in a three-column grouped grid and mixes ad cells
 * into the groups. The flow starts in onFragmentFirstVisible, which checks storage permission.
 * Once access is granted, setupAlbumList builds the adapter and scroll listener and calls
 * loadAlbums. loadAlbums fills albumGroups and photos, puts an ad placeholder at the head of the
 * first group and calls loadFirstAd to render it. Scroll callbacks go through onLastVisibleItem,
 * which may add a second ad to group 1 with loadSecondAd. The ad methods share albumGroups, which
 * holds the same group objects handed to the adapter, and adSlotToggle, which alternates between
 * the two slot names in adSlotNames.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.device.DeviceUtils
import com.bravavik.android.image.AlbumCallBack
import com.bravavik.android.router.Router
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.utils.DialogUtils
import com.mx.mitefen.R
import com.mx.mitefen.adapter.groupadapter.GroupedGridLayoutManager
import com.mx.mitefen.adapter.groupadapter.VariousAdapter
import com.mx.mitefen.data.GroupTimePhotoList
import com.mx.mitefen.data.PhotoModel
import com.mx.mitefen.data.PreViewPicData
import com.mx.mitefen.data.SinglePhotoData
import com.mx.mitefen.utils.findAllPhoto
import com.zm.common.BaseFragment
import com.zm.common.util.ToastUtils
import configs.Constants
import data.AdDialogData
import kotlinx.android.synthetic.main.fragment_tab_album.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/mitefen/tab_album")
class TabAlbumFragment : BaseFragment() {

    /**
     * Assigned in requestStoragePermission before any use; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var storagePermissions: Array<String>
    /**
     * Assigned only inside requestCameraPermission, just before the permission request that uses
     * it.
     */
    private lateinit var cameraPermissions: Array<String>

    /**
     * The groups from the last accepted load. Its emptiness means "nothing loaded yet" to
     * onResume, to loadAlbums' first-load branch and to every ad method, which return early on an
     * empty list.
     */
    private var albumGroups: MutableList<GroupTimePhotoList> = mutableListOf()
    /**
     * Stays null until setupAlbumList first runs; being non-null is what stops that setup from
     * running twice.
     */
    private var adapter: VariousAdapter? = null
    /**
     * True only until the first onScrolled call, so that first scroll callback reaches
     * onLastVisibleItem and later ones do not unless loading is set.
     */
    private var scrollAdAllowed = true
    /**
     * Set by the refresh event and cleared in the next onScrolled call, so one scroll after a
     * refresh re-runs onLastVisibleItem.
     */
    private var loading = false

    /**
     * Index 0 is used while adSlotToggle is true and index 1 while it is false.
     */
    private val adSlotNames = arrayOf("xx_camera_shutu_dialog1", "xx_camera_shutu_dialog2")
    private var adSlotToggle = true

    /**
     * Flat photo list from the last accepted load; the tap callback looks up indexes in it and
     * passes it to the preview screen.
     */
    private var photos: MutableList<PhotoModel> = mutableListOf()

    /**
     * Runs from requestStoragePermission, onRequestPermissionsResult and onResume; the adapter ==
     * null guard keeps the decoration, scroll listener and event observer from being added more
     * than once.
     */
    private fun setupAlbumList() {
        val rvList = rv_album_folder

        if (adapter == null) {
            adapter = VariousAdapter(rvList.context)
            // The grid has 3 spans; the grouped manager gets the adapter, presumably to lay out
            // headers differently from photo cells.
            rvList.layoutManager = GroupedGridLayoutManager(rvList.context, 3, adapter)
            rvList.addItemDecoration(GridItemDecoration(10f, true))
            rvList.adapter = adapter
            // On a tap, finds the tapped photo by path. A path that is not found gives -1, which
            // coerceAtLeast turns into 0, so the preview opens at the first photo instead of
            // failing.
            adapter?.callBack = { value ->

                val index = photos.indexOfFirst {
                    it.path == value.path
                }.coerceAtLeast(0)

                router.navigate(
                    "/mitefen/pic_preview",
                    mapOf(
                        "data" to PreViewPicData(photos),
                        "index" to index
                    )
                )
            }

            rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    // Both flags are cleared below, so only the first scroll, or the first scroll
                    // after a refresh event, checks the last visible position for ads.
                    if (scrollAdAllowed || loading) {

                        loading = false

                        AdLogger.log("================first visible item ==${layoutManager.findFirstVisibleItemPosition()}" + "============last visible item position==${layoutManager.findLastVisibleItemPosition()}")

                        onLastVisibleItem(layoutManager.findLastVisibleItemPosition(), layoutManager)
                    }
                    scrollAdAllowed = false
                }

                // Only logs the visible range when scrolling stops; no ad loading happens here.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager as GridLayoutManager
                        AdLogger.log("================first visible item ==${layoutManager.findFirstVisibleItemPosition()}" + "============last visible item position==${layoutManager.findLastVisibleItemPosition()}")
                    }
                }
            })

            // First load, with refresh = false, which fills data only while albumGroups is still
            // empty.
            loadAlbums()

            // Observed with the fragment as lifecycle owner. A true value reloads with refresh =
            // true, which replaces existing data. It also sets loading so the next scroll
            // evaluates ads again.
            LiveEventBus.get("refresh_pic_folder", Boolean::class.java).observe(this, {
                if (it) {
                    AdLogger.log("============是否可见$isVisible")
                    loading = true
                    loadAlbums(true)
                }
            })
        }

    }

    /**
     * Asks findAllPhoto for grouped and flat photo lists. With refresh, any non-empty result
     * replaces the current data. Without it, data is filled only if none is loaded yet. An empty
     * result only shows the empty view and leaves albumGroups unchanged.
     */
    private fun loadAlbums(refresh: Boolean = false) {
        context?.findAllPhoto(callback = object : AlbumCallBack {
            override fun albumResultCallBack(albums: List<GroupTimePhotoList>, photoList: List<PhotoModel>) {
                // Work moves to the main dispatcher because the adapter and views are changed in
                // this block.
                GlobalScope.launch(Dispatchers.Main) {
                    adapter?.showEmptyView(albums.isEmpty())
                    AdLogger.log("=======================albums size ===${albums.size}")
                    // The refresh branch resets data and scrolls to the top. The else branch below
                    // handles only the first fill.
                    if (refresh && albums.isNotEmpty()) {
                        albumGroups.clear()
                        albumGroups.addAll(albums)

                        val nextAdSlotName = nextAdSlotName()
                        if (!Constants.isAdDisabled() && AdConfigManager.hasValidScripts(nextAdSlotName)) {

                            // Type 3 marks an ad cell. It is put at index 0 of the first group so
                            // that loadFirstAd finds it at albumGroups[0].dataWithHead[0]; both
                            // lists share the group object, so the insert shows in albumGroups
                            // too.
                            albums[0].dataWithHead.add(
                                0, SinglePhotoData(
                                    3,
                                    adData = AdDialogData(nextAdSlotName)
                                )
                            )
                        }
                        // nextAdSlotName already flipped the toggle, so this second flip returns
                        // it to its value before the refresh. Each refresh therefore takes the
                        // same slot name for the first ad.
                        adSlotToggle = !adSlotToggle

                        adapter?.setNewData(albums)


                        // Has to run after the placeholder insert and the albumGroups update,
                        // because it reads the first entry of the first group.
                        loadFirstAd()

                        // Replaced after the adapter update; the tap callback reads photos when a
                        // tap happens, so taps use the new list from here on.
                        photos.clear()
                        photos.addAll(photoList)

                        // The safe call skips the scroll when the synthetic view reference is
                        // null.
                        rv_album_folder?.scrollToPosition(0)
                    } else if (albumGroups.isEmpty() && albums.isNotEmpty()) {
                        albumGroups.clear()
                        albumGroups.addAll(albums)

                        val nextAdSlotName = nextAdSlotName()
                        if (!Constants.isAdDisabled() && AdConfigManager.hasValidScripts(nextAdSlotName)) {

                            albums[0].dataWithHead.add(
                                0, SinglePhotoData(
                                    3,
                                    adData = AdDialogData(nextAdSlotName)
                                )
                            )
                        }

                        adapter?.setNewData(albums)


                        loadFirstAd()

                        photos.clear()
                        photos.addAll(photoList)
                    }
                }
            }
        })
    }

    /**
     * Renders the ad for the placeholder at the head of the first group. It acts only if that
     * entry has adData and no frameLayout yet, so once a view is stored, later calls do nothing.
     * The ad request is observed with this fragment's lifecycle. On success the ad is drawn into a
     * new full-size FrameLayout, which is then stored and bound in the adapter.
     */
    private fun loadFirstAd() {
        if (albumGroups.isEmpty()) {
            return
        }

        if (Constants.isAdDisabled()) {
            return
        }

        val adDialogData = albumGroups[0].dataWithHead[0].adData
        if (adDialogData != null && adDialogData.frameLayout == null) {
            val job = AdViewFactory.requestAd(adDialogData.adName)
            if (job != null) {
                job.observe(this, {
                    // A null or unsuccessful result ends this handler; the placeholder entry stays
                    // in the list.
                    if (it == null || !it.success) {
                        //load失败 收到无广告
                        return@observe
                    }
                    val frameLayout = FrameLayout(requireContext())
                    frameLayout.layoutParams = FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    // This local adapter is the ad handle returned by AdPoolFactory. Inside the
                    // lambda, this.adapter still means the fragment's VariousAdapter.
                    val adapter = AdPoolFactory.loadAd(
                        it,
                        frameLayout
                    )

                    if (adapter == null) {
                        AdLogger.log("===============adview===true====")
                    } else {
                        AdLogger.log("=================null!=adview===")
                        // Storing the view is what makes later loadFirstAd calls skip this entry.
                        adDialogData.frameLayout = frameLayout
                        this.adapter?.bindAdFrameLayout(frameLayout)
                    }
                    // Closing the ad removes entry 0 of group 0 and refreshes that child. This
                    // assumes the ad entry is still at the head of the group.
                    adapter?.onAdClose {

                        albumGroups[0].dataWithHead.removeAt(0)

                        this.adapter?.notifyChildChanged(0, 0)


                    }
                    adapter?.onNoAD {
                        AdLogger.log("===============null===onNoAD==")

                    }
                })
            } else {
                AdLogger.log("===============null===apply====")
            }
        }
    }

    /**
     * Adds an ad after the last item of a group. The item at position - 1 is checked; if it is not
     * an ad, a placeholder is appended to the end of the group and the ad is requested. Example: a
     * group with 2 photos and position 2 checks index 1 and appends at index 2. If the chosen slot
     * has no valid scripts, the method returns before flipping the toggle, so the same slot is
     * tried next time.
     */
    private fun loadGroupEndAd(group: Int, position: Int) {
        val nextAdSlotName = adSlotNames[if (adSlotToggle) 0 else 1]
        if (!AdConfigManager.hasValidScripts(nextAdSlotName)) {
            return
        }
        adSlotToggle = !adSlotToggle

        // position - 1 must be a valid index; position 0 would read index -1 and throw.
        val adDialogData = albumGroups[group].dataWithHead[position - 1].adData
        if (adDialogData == null) {
            albumGroups[group].dataWithHead.add(
                SinglePhotoData(3, adData = AdDialogData(nextAdSlotName)
                )
            )
            val job = AdViewFactory.requestAd(nextAdSlotName)
            if (job != null) {
                job.observe(this, {
                    if (it == null || !it.success) {
                        //load失败 收到无广告
                        return@observe
                    }
                    val frameLayout = FrameLayout(requireContext())
                    frameLayout.layoutParams = FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    val adapter = AdPoolFactory.loadAd(
                        it,
                        frameLayout
                    )

                    if (adapter == null) {
                        AdLogger.log("===============adview===true====")
                    } else {
                        AdLogger.log("=================null!=adview===")
                        // The adapter gets a new AdDialogData that carries the view; the
                        // placeholder appended above keeps the one created without a view.
                        this.adapter?.notifyAdInserted(
                            group,
                            position,
                            AdDialogData(nextAdSlotName, frameLayout = frameLayout)
                        )
                    }
                    adapter?.onAdClose {

                    }
                    adapter?.onNoAD {
                        AdLogger.log("===============null===onNoAD==")

                    }
                })
            } else {
                AdLogger.log("===============null===apply====")
            }
        }
    }

    /**
     * Inserts an ad at index position inside a group, unless the entry already there is an ad. The
     * insert shifts later entries right by one. Example: position 2 in a group of 5 photos puts
     * the placeholder at index 2, and the photos that were at 2 to 4 move to 3 to 5. The slot
     * choice and toggle flip follow the same rule as loadGroupEndAd.
     */
    private fun loadAdInGroup(group: Int, position: Int) {
        val nextAdSlotName = adSlotNames[if (adSlotToggle) 0 else 1]
        if (!AdConfigManager.hasValidScripts(nextAdSlotName)) {
            return
        }
        adSlotToggle = !adSlotToggle

        val adDialogData = albumGroups[group].dataWithHead[position].adData
        if (adDialogData == null) {
            albumGroups[group].dataWithHead.add(
                position,
                SinglePhotoData(
                    3,
                    adData = AdDialogData(nextAdSlotName)
                )
            )
            val job = AdViewFactory.requestAd(nextAdSlotName)
            if (job != null) {
                job.observe(this, {
                    if (it == null || !it.success) {
                        //load失败 收到无广告
                        return@observe
                    }
                    val frameLayout = FrameLayout(requireContext())
                    frameLayout.layoutParams = FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    val adapter = AdPoolFactory.loadAd(
                        it,
                        frameLayout
                    )

                    if (adapter == null) {
                        AdLogger.log("===============adview===true====$position")
                    } else {
                        AdLogger.log("=================null!=adview===")
                        this.adapter?.notifyAdInserted(
                            group,
                            position,
                            AdDialogData(nextAdSlotName, frameLayout = frameLayout)
                        )
                    }
                    adapter?.onAdClose {

                    }
                    adapter?.onNoAD {
                        AdLogger.log("===============null===onNoAD==$position")

                    }
                })
            } else {
                AdLogger.log("===============null===apply====$position")
            }
        }
    }

    /**
     * Puts an ad at the head of the second group, so it needs at least two groups.
     * onLastVisibleItem calls it only when the last visible group index is 1 or more. Each call
     * inserts a new placeholder at index 0, so how often it runs depends on the scroll gate in
     * setupAlbumList. Apart from the group index, the render and close handling match loadFirstAd.
     */
    private fun loadSecondAd() {
        val nextAdSlotName = nextAdSlotName()
        if (!Constants.isAdDisabled() && AdConfigManager.hasValidScripts(nextAdSlotName)) {
            albumGroups[1].dataWithHead.add(
                0,
                SinglePhotoData(3, adData = AdDialogData(nextAdSlotName))
            )
            // Reads back the entry just inserted, so adDialogData is the new placeholder.
            val adDialogData = albumGroups[1].dataWithHead[0].adData
            if (adDialogData != null && adDialogData.frameLayout == null) {
                val job = AdViewFactory.requestAd(adDialogData.adName)
                if (job != null) {
                    job.observe(this, {
                        if (it == null || !it.success) {
                            //load失败 收到无广告
                            return@observe
                        }
                        val frameLayout = FrameLayout(requireContext())
                        frameLayout.layoutParams = FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                        val adapter = AdPoolFactory.loadAd(
                            it,
                            frameLayout
                        )

                        if (adapter == null) {
                            AdLogger.log("===============adview===true====")
                        } else {
                            AdLogger.log("=================null!=adview===")
                            adDialogData.frameLayout = frameLayout
                            this.adapter?.notifyAdInserted(1, 0, adDialogData)
                        }
                        adapter?.onAdClose {

                            // Closing removes entry 0 of group 1; this assumes nothing was
                            // inserted ahead of it since.
                            albumGroups[1].dataWithHead.removeAt(0)

                            this.adapter?.notifyChildChanged(1, 0)


                        }
                        adapter?.onNoAD {
                            AdLogger.log("===============null===onNoAD==")

                        }
                    })
                } else {
                    AdLogger.log("===============null===apply====")
                }
            }
        }
    }

    /**
     * Turns a flat adapter position into a group index. Each group takes dataWithHead.size + 1
     * positions in the list. Example: groups of 4 and 3 entries span positions 0–4 and 5–8, so
     * position 6 falls in group 1. If no group matches, the index stays 0. Group 0 needs nothing
     * here because loadFirstAd covers it.
     */
    private fun onLastVisibleItem(lastVisibleItem: Int, layoutManager: GridLayoutManager) {
        if (albumGroups.isEmpty()) {
            return
        }

        if (Constants.isAdDisabled()) {
            return
        }

        var lastGroupIndex = 0
        run {
            var groupEndIndex = 0
            for (i in 0 until albumGroups.size) {
                groupEndIndex += albumGroups[i].dataWithHead.size + 1
                if (lastVisibleItem <= groupEndIndex - 1) {
                    lastGroupIndex = i
                    break
                }
            }
        }

        val lastGroup: Int
        val lastGroupEndIndex: Int
        // If the last visible row is a header, the group that really ended is the one before it,
        // and its end is its last entry.
        if (adapter?.getPositionType(lastVisibleItem) == R.integer.type_header) {
            lastGroup = lastGroupIndex - 1
            lastGroupEndIndex = albumGroups[lastGroup].dataWithHead.size - 1
            AdLogger.log("======lastGroup==${lastGroup}=======lastGroupEndIndex==${lastGroupEndIndex}" + "=============")
        } else {
            lastGroup = lastGroupIndex
            var groupEndIndex = 0
            for (i in 0..lastGroup) {
                AdLogger.log("===========group size ==${albumGroups[i].dataWithHead.size}")
                groupEndIndex += albumGroups[i].dataWithHead.size + 1
            }
            // leave counts the entries of this group below the last visible one. In the 4/3
            // example, position 6 gives groupEndIndex 9, leave 9 - 6 - 1 = 2 and lastGroupEndIndex
            // 3 - 2 - 1 = 0, the first entry of group 1.
            val leave = groupEndIndex - lastVisibleItem - 1
            lastGroupEndIndex =
                albumGroups[lastGroup].dataWithHead.size - leave - 1
            AdLogger.log("======lastGroup==${lastGroup}=========lastGroupEndIndex==${lastGroupEndIndex}")
        }

        if (lastGroup == 0) {
            return
        } else if (lastGroup > 1) {
            AdLogger.log("==========直接加载第二个广告")
            loadSecondAd()
            return
        } else {
            AdLogger.log("=========计算高度加载第二个广告")
            val lastview = layoutManager.findViewByPosition(lastVisibleItem)
            AdLogger.log("========lastview = top=${lastview?.top}===bottom==${lastview?.bottom}")
            val firstview = layoutManager.findViewByPosition(1)
            // The threshold is two thirds of the height of the view at position 1, using integer
            // math: a height of 301 gives 301 / 3 * 2 = 200. If that view is not laid out, the
            // threshold is 200 px.
            val offset = if (firstview != null) firstview.height / 3 * 2 else 200
            val recyclerView = rv_album_folder
            // Distance from the top of the last visible view to the list's bottom edge. If that
            // view is null, top counts as 0 and the whole list bottom is used.
            val invisibleOffset = recyclerView.bottom - (lastview?.top ?: 0)
            if (invisibleOffset > offset) {
                AdLogger.log("===============大于2/3 的位置======")

                loadSecondAd()

            } else {
                AdLogger.log("===============小于2/3 的位置======")
            }
        }

    }

    /**
     * Called once from onFragmentFirstVisible; it hides the view directly without any other
     * condition.
     */
    private fun hideLanternLayout() {
        lantern_lay.visibility = View.GONE
    }

    /**
     * Requests the slot xx_photo_shiyong_chaping and renders it into the fragment's root layout
     * instead of a list cell. It runs on every onVisible, as long as ads are enabled and the slot
     * has valid scripts. The close and show callbacks only log.
     */
    private fun loadChaPingAd() {
        if (!Constants.isAdDisabled() && AdConfigManager.hasValidScripts("xx_photo_shiyong_chaping")) {
            val job = AdViewFactory.requestAd("xx_photo_shiyong_chaping")

            if (job != null) {
                job.observe(this, {

                    if (it == null || !it.success) {
                        //load失败 收到无广告
                        return@observe
                    }

                    val adapter = AdPoolFactory.loadAd(
                        it,
                        cl_folder_root
                    )
                    adapter?.onAdClose {
                        AdLogger.tag("TabAlbumFragment").log("============onAdClose")
                    }
                    adapter?.onAdShow {
                        AdLogger.tag("TabAlbumFragment").log("============onAdShow")
                    }
                })
            }
        }
    }

    /**
     * Returns the current slot name and flips the toggle. Example: true gives index 0 and sets the
     * toggle to false; the next call gives index 1 and sets it back to true.
     */
    private fun nextAdSlotName(): String {
        val index = if (adSlotToggle) 0 else 1
        val name = adSlotNames[index]
        adSlotToggle = index == 1

        AdLogger.log("===============load ssp name ===$name")
        return name
    }

    /**
     * Places ads across the visible range from firstVisibleItem to lastVisibleItem. Both ends are
     * mapped to a group and an index inside it, using the same layout as onLastVisibleItem (size +
     * 1 positions per group). Then one rule set is applied to each group in the range.
     */
    private fun loadAdsInRange(firstVisibleItem: Int, lastVisibleItem: Int) {
        if (albumGroups.isEmpty()) {
            return
        }

        if (Constants.isAdDisabled()) {
            return
        }

        var firstGroup = 0
        run {
            var groupEndIndex = 0
            for (i in 0 until albumGroups.size) {
                groupEndIndex += albumGroups[i].dataWithHead.size + 1
                if (firstVisibleItem <= groupEndIndex - 1) {
                    firstGroup = i
                    break
                }
            }
        }

        val firstGroupIndex: Int
        if (adapter?.getPositionType(firstVisibleItem) == R.integer.type_header) {
            firstGroupIndex = 0
            AdLogger.log("======firstGroup==${firstGroup}=======firstGroupIndex==${firstGroupIndex}" + "=============")
        } else {
            var groupStartIndex = 0
            for (i in 0 until firstGroup) {
                AdLogger.log("===========group size ==${albumGroups[i].dataWithHead.size}")
                groupStartIndex += albumGroups[i].dataWithHead.size + 1
            }
            // The extra - 1 skips the group's header row. Example: groups of 4 and 3 with
            // firstVisibleItem 7 give groupStartIndex 5 and index 7 - 5 - 1 = 1.
            firstGroupIndex = firstVisibleItem - groupStartIndex - 1
            AdLogger.log("======firstGroup==${firstGroup}=========firstGroupIndex==${firstGroupIndex}")
        }

        var lastGroup = firstGroup
        run {
            var groupEndIndex = 0
            for (i in 0 until albumGroups.size) {
                groupEndIndex += albumGroups[i].dataWithHead.size + 1
                if (lastVisibleItem <= groupEndIndex - 1) {
                    lastGroup = i
                    break
                }
            }
        }
        val lastGroupEndIndex: Int
        if (adapter?.getPositionType(lastVisibleItem) == R.integer.type_header) {
            // A header as last visible item moves back to the previous group, whose end is then
            // its last entry.
            lastGroup--
            lastGroupEndIndex = albumGroups[lastGroup].dataWithHead.size - 1
            AdLogger.log("======lastGroup==${lastGroup}=======lastGroupEndIndex==${lastGroupEndIndex}" + "=============")
        } else {
            var groupEndIndex = 0
            for (i in 0..lastGroup) {
                AdLogger.log("===========group size ==${albumGroups[i].dataWithHead.size}")
                groupEndIndex += albumGroups[i].dataWithHead.size + 1
            }
            val leave = groupEndIndex - lastVisibleItem - 1
            lastGroupEndIndex = albumGroups[lastGroup].dataWithHead.size - leave - 1
            AdLogger.log("======lastGroup==${lastGroup}=========lastGroupEndIndex==${lastGroupEndIndex}")
        }
        // Within one group, ads go at indexes 2, 8, 14 and so on, where (i + 1) % 6 == 3. The loop
        // range is fixed at the start, so items shifted by an earlier insert are still counted by
        // their old index.
        if (firstGroup == lastGroup) {
            for (i in firstGroupIndex..lastGroupEndIndex) {
                if ((i + 1) % 6 == 3) {
                    loadAdInGroup(firstGroup, i)
                }
            }
        } else {
            for (group in firstGroup..lastGroup) {
                // 本组中不是广告的条目数
                val holeAdCount = albumGroups[group].dataWithHead.count { it.adData == null }
                when (group) {
                    // The first group gets ads only when it is visible from its start (index 0).
                    // Otherwise it is left alone.
                    firstGroup -> {
                        if (firstGroupIndex == 0) {
                            when {
                                // Groups of one or two non-ad entries with no ad yet get a single
                                // ad appended after their last item.
                                holeAdCount == 1 -> {
                                    if (albumGroups[group].dataWithHead.count { it.adData != null } == 0) {
                                        loadGroupEndAd(group, 1)
                                    }
                                }
                                holeAdCount == 2 -> {
                                    if (albumGroups[group].dataWithHead.count { it.adData != null } == 0) {
                                        loadGroupEndAd(group, 2)
                                    }
                                }
                                // Three to five non-ad entries: one ad at index 2, unless one of
                                // the first holeAdCount entries is already an ad.
                                holeAdCount in 3..5 -> {
                                    var hasAd = false
                                    for (i in 0 until holeAdCount) {
                                        if (albumGroups[group].dataWithHead[i].adData != null) {
                                            hasAd = true
                                            break
                                        }
                                    }
                                    if (!hasAd) {
                                        loadAdInGroup(group, 2)
                                    }
                                }
                                // The descending loop acts only at i = 5 and i = 2. It appends the
                                // end ad first, checking index 5, and then inserts at index 2, so
                                // the end check runs before anything shifts.
                                holeAdCount == 6 -> {
                                    for (i in holeAdCount - 1 downTo 2) {
                                        when (i) {
                                            2 -> {
                                                loadAdInGroup(group, 2)
                                            }
                                            holeAdCount - 1 -> {
                                                loadGroupEndAd(group, holeAdCount)
                                            }
                                        }
                                    }
                                }
                                // Covers 0 and more than 6 non-ad entries: indexes 2, 8, 14 and so
                                // on up to holeAdCount. When an index is past the end of the list,
                                // the ad goes one slot earlier; an index that already holds an ad
                                // is skipped.
                                holeAdCount >= 0 -> for (i in 0..holeAdCount) {
                                    if ((i + 1) % 6 == 3) {
                                        if (i >= albumGroups[group].dataWithHead.size) {
                                            loadAdInGroup(group, i - 1)
                                        } else if (albumGroups[group].dataWithHead[i].adData == null) {
                                            loadAdInGroup(group, i)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    lastGroup -> {
                        // In the last group, the number of visible entries picks the rule. Index 0
                        // or 1 on a header returns from the whole method; otherwise an ad is
                        // appended at the end if the group has none.
                        when (lastGroupEndIndex) {
                            0, 1 -> {
                                if (adapter?.getPositionType(lastVisibleItem) == R.integer.type_header) {
                                    return
                                }
                                if (albumGroups[group].dataWithHead.count { it.adData != null } == 0) {
                                    loadGroupEndAd(group, holeAdCount)
                                }
                            }
                            2 -> {
                                if (albumGroups[group].dataWithHead.count { it.adData != null } == 0) {
                                    loadAdInGroup(group, 2)
                                }
                            }
                            else -> {
                                // Runs downward so that inserting at a higher index does not move
                                // the lower candidates that are still to be checked.
                                for (i in lastGroupEndIndex downTo 0) {
                                    if ((i + 1) % 6 == 3) {
                                        loadAdInGroup(group, i)
                                    }
                                }
                            }
                        }
                    }
                    else -> when {
                        holeAdCount == 1 -> {
                            if (albumGroups[group].dataWithHead.count { it.adData != null } == 0) {
                                loadGroupEndAd(group, 1)
                            }
                        }
                        holeAdCount == 2 -> {
                            if (albumGroups[group].dataWithHead.count { it.adData != null } == 0) {
                                loadGroupEndAd(group, 2)
                            }
                        }
                        holeAdCount in 3..5 -> {
                            var hasAd = false
                            for (i in 0 until holeAdCount) {
                                if (albumGroups[group].dataWithHead[i].adData != null) {
                                    hasAd = true
                                    break
                                }
                            }
                            if (!hasAd) {
                                loadAdInGroup(group, 2)
                            }
                        }
                        holeAdCount == 6 -> {
                            for (i in holeAdCount - 1 downTo 2) {
                                when (i) {
                                    2 -> {
                                        loadAdInGroup(group, 2)
                                    }
                                    holeAdCount - 1 -> {
                                        loadGroupEndAd(group, holeAdCount)
                                    }
                                }
                            }
                        }
                        holeAdCount >= 0 -> for (i in 0..holeAdCount) {
                            if ((i + 1) % 6 == 3) {
                                if (i >= albumGroups[group].dataWithHead.size) {
                                    loadAdInGroup(group, i - 1)
                                } else if (albumGroups[group].dataWithHead[i].adData == null) {
                                    loadAdInGroup(group, i)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // After inflation the synthetic view properties, such as rv_album_folder and lantern_lay,
        // refer to views in this layout.
        return inflater.inflate(R.layout.fragment_tab_album, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        AdLogger.log("===============onFragmentFirstVisible")
        requestStoragePermission()
        hideLanternLayout()
    }

    /**
     * If either storage permission is missing, it asks only when the device is not flagged by
     * isBlackDevice and more than requestIntervalMs has passed since the last request. Before the
     * system prompt it shows an explanatory dialog, which onRequestPermissionsResult dismisses. If
     * both are already granted, it goes straight to setupAlbumList.
     */
    private fun requestStoragePermission() {
        storagePermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {

            if (!DeviceUtils.isBlackDevice() && System.currentTimeMillis() - Constants.dataStore.lastStorageRequestTime > Constants.dataStore.requestIntervalMs) {
                AdLogger.tag("BatteryTag").log("TabAlbumFragment超过时间请求存储权限")

                // The time is recorded before the prompt, so a denied request also counts toward
                // the interval.
                Constants.dataStore.lastStorageRequestTime = System.currentTimeMillis()
                DialogUtils.show(activity, getString(R.string.msg_storage))
                requestPermissions(storagePermissions, 1)
            } else {
                AdLogger.tag("BatteryTag").log("TabAlbumFragment未超过时间禁止存储权限--是否是黑设备${DeviceUtils.isBlackDevice()}")
            }
        } else {
            setupAlbumList()
        }
    }

    /**
     * Opens the camera screen if access is already granted; otherwise request code 2 sends the
     * decision to onRequestPermissionsResult.
     */
    private fun requestCameraPermission() {
        cameraPermissions = arrayOf(Manifest.permission.CAMERA)
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            router.navigate("/mitefen/take_camera")
        } else {
            requestPermissions(cameraPermissions, 2)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                // Only the first result, WRITE_EXTERNAL_STORAGE in storagePermissions, decides
                // whether setup runs. The dialog shown before the request is dismissed either way.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupAlbumList()
                } else {
                    ToastUtils.show("未授权不能使用本页面功能")
                }
                DialogUtils.dismiss()
            }
            2 -> {
                // A granted camera request opens the same route that requestCameraPermission opens
                // when access was already there.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    router.navigate("/mitefen/take_camera")
                } else {
                    ToastUtils.show("未授权不能使用相机")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AdLogger.log("============onResume")
        // Retries setup when nothing is loaded and read access is now granted, for example after
        // the user allows it outside the app. If the adapter already exists, as after an empty
        // gallery, setupAlbumList does nothing.
        if (albumGroups.isEmpty() && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            setupAlbumList()
        }
    }

    override fun onVisible() {
        super.onVisible()
        AdLogger.log("============onVisible===$loading")
        // Runs on every visibility change, so each time the fragment becomes visible, the
        // root-layout ad slot is requested again.
        loadChaPingAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
