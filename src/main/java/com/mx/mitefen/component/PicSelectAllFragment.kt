/*
 * Shows the device's photo albums in a three-column grid and sends the tapped photo on to another
 * routed page. The router injects the navigation arguments into the annotated fields, and those
 * fields decide the target page and what it receives. Photos load off the main thread when the
 * fragment is first shown, and load again whenever a refresh event carrying true is posted. Each
 * load cancels the one before it, and the running load is cancelled when the view is destroyed.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.image.ImageUtils
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.mx.mitefen.adapter.AlbumAdapter
import com.mx.mitefen.data.PreViewPicData
import com.mx.mitefen.utils.findAllAlbum
import com.zm.common.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/mitefen/select_album_all")
class PicSelectAllFragment : BaseFragment() {

    /**
     * Picks the target page and the tracking style: 1 or 3 lead to the cutout page, while 0, 2 and
     * 4 get named style labels.
     */
    @JvmField
    @Autowired
    var type: Int = 0

    @JvmField
    @Autowired
    var isCloseFrom: Boolean = false

    @JvmField
    @Autowired
    var isPreView: Boolean = false

    @JvmField
    @Autowired
    var isCameraEnter: Boolean = false

    @JvmField
    @Autowired
    var unLockVideo: Boolean = false

    private var albumAdapter: AlbumAdapter? = null

    /**
     * Holds the running load so that a new load or the view teardown can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * Passed only to the cutout page, as categoryId is passed only to the pre-cut page; both
     * default to -1.
     */
    @JvmField
    @Autowired
    var sortId:Int = -1

    @JvmField
    @Autowired
    var categoryId:Int = -1

    /**
     * Returns true so the back press counts as handled after the router goes back.
     */
    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragmet_pic_sel, container ,false)
    }

    /**
     * Setup waits for first visibility, so the grid, the photo loading and the show event all
     * start only when the fragment is first seen.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
        reportUserAction("choose_renxiang_show")
        bindClickListeners()
        AdLogger.log("===========isCloseFrom==$isCloseFrom")
    }


    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            router.back()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            router.back()
        }
    }



    private fun initView() {
        val recyclerView1 = requireView().findViewById<RecyclerView>(R.id.rv_album)
        recyclerView1.layoutManager = GridLayoutManager(recyclerView1.context, 3)
        // The adapter survives repeated setup, but its click callback is assigned again each time.
        if (albumAdapter == null) {
            albumAdapter = AlbumAdapter()
        }
        albumAdapter?.callBack = {
            AdLogger.log("==============选中的图片的大小===="+it.photoPath+"=="+it.size+"====="+ImageUtils.formatFileSize(it.size))
            if (isPreView){
                // Preview gets the whole loaded list plus the tapped item's position in it, so it
                // can page through every photo.
                router.navigate(
                    "/mitefen/pic_preview", mapOf(
                        "data" to PreViewPicData(albumAdapter!!.data),
                        "index" to albumAdapter!!.getItemPosition(it)
                    ))
            }else{
                // types 1 and 3 go to the cutout page, all others to the pre-cut page
                if (type == 1 || type == 3){
                    router.navigate(
                        "/mitefen/cutout", mapOf(
                            "sortId" to sortId,
                            "picPath" to it.photoPath!!.toString(),
                            "type" to type, "isCameraEnter" to isCameraEnter))
                }else{
                    router.navigate(
                        "/mitefen/pic_pre_cut", mapOf(
                            "picPath" to it.photoPath!!.toString(),
                            "categoryId" to categoryId,
                            "type" to type, "isCameraEnter" to isCameraEnter ,"unLockVideo" to unLockVideo))
                }

            }
        }
        recyclerView1.addItemDecoration(GridItemDecoration(6f))
        recyclerView1.adapter = albumAdapter
        loadPics()
        // The observer follows this fragment's lifecycle, and a false payload does not reload.
        LiveEventBus.get("refresh_pic_folder", Boolean::class.java)
            .observe(this@PicSelectAllFragment){
                if (it){
                   loadPics()
                }
            }
    }

    //加载相册列表数据
    private fun loadPics() {
        // Cancelling first stops an older, slower load from replacing the list after a newer one.
        loadJob?.cancel()
        loadJob = GlobalScope.launch {
            val list = withContext(Dispatchers.IO) {
                // With no attached context this yields null and the grid keeps its current items.
                context?.findAllAlbum()
            }
            withContext(Dispatchers.Main) {
                AdLogger.log("============list size ${list?.size}")
                if (list != null) {
                    albumAdapter?.replaceData(list)
                }

            }
        }
    }


    override fun onDestroyView() {
        // Cancelled here so a pending load cannot reach the adapter after the view is gone.
        loadJob?.cancel()
        loadJob = null
        super.onDestroyView()
    }

    //运营统计上报用户操作
    private fun reportUserAction(act: String) {
        // Camera entry overrides type; for example, type 2 without camera gives "cartoon", while
        // type 1 gives "null".
        val style = if (isCameraEnter) {
            "camera"
        } else {
            when (type) {
                0 -> "aging"
                2 -> "cartoon"
                4 -> "boy&girl"
                else -> "null"
            }
        }
        // Sends a fixed six-slot list with the action second and the style fifth.
        EventTracker.track(
            "user_action", listOf(
                "wallpaper", act, "null",
                "null", style, "null"
            )
        )
    }
}
