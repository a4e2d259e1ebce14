/*
 * Shows the photos of one album bucket in a three-column grid and opens another screen when a
 * photo is tapped. The screen depends on isPreView and type. The screen's settings arrive through
 * the ARouter-injected fields above. View setup waits until the fragment is first visible.
 * loadPics reads photos on the IO dispatcher and hands them to the adapter on the main thread. It
 * runs again whenever a true value is posted on the "refresh_pic_folder" event. A show event is
 * tracked with a source label worked out from isCameraEnter and type.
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
import com.bravavik.android.utils.AdLogger
import com.mx.mitefen.R
import com.mx.mitefen.adapter.AlbumAdapter
import com.mx.mitefen.data.PreViewPicData
import com.mx.mitefen.utils.findPhoto
import com.zm.common.BaseFragment

import kotlin.jvm.JvmField

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/mitefen/select_album")
class PicSelectFragment : BaseFragment() {
    @Autowired(name = "sortId")
    @JvmField
    var sortId: Int = -1

    @Autowired(name = "bucketId")
    @JvmField
    var bucketId: Long = -1


    @Autowired(name = "bucketName")
    @JvmField
    var bucketName: String? = ""


    @Autowired(name = "categoryId")
    @JvmField
    var categoryId: Int = -1


    @Autowired(name = "type")
    @JvmField
    var type: Int = 0


    @Autowired(name = "isCloseFrom")
    @JvmField
    var isCloseFrom: Boolean = false


    @Autowired(name = "isPreView")
    @JvmField
    var isPreView: Boolean = false

    /**
     * 从相机进来
     */
    @Autowired(name = "isCameraEnter")
    @JvmField
    var isCameraEnter: Boolean = false


    @Autowired(name = "unLockVideo")
    @JvmField
    var unLockVideo: Boolean = false


    private var albumAdapter: AlbumAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragmet_pic_sel, container, false)
    }

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }

    /**
     * Runs only on first visibility, so the grid, the event observer and the click listeners are
     * each set up once. requireView() inside them needs the view from onCreateView to exist by
     * then.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        setupViews()
        reportUserAction("choose_renxiang_show")
        initClickListeners()
        AdLogger.log("===========isCloseFrom==" + isCloseFrom)

    }


    private fun initClickListeners() {

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            router.back()
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            router.back()
        }
    }

    private fun setupViews() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_album)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        if (albumAdapter == null) {
            albumAdapter = AlbumAdapter()
        }
        // The tapped photo arrives as it. Preview mode takes priority over type. For example, with
        // isPreView false and type 3 the photo goes to cutout with sortId. With type 0 it goes to
        // pic_pre_cut with categoryId and unLockVideo instead.
        albumAdapter?.callBack = {
            if (isPreView) {
                // Passes the whole current list plus the tapped photo's position, so the preview
                // can start at that photo and page through the rest.
                router.navigate(
                    "/mitefen/pic_preview",
                    mapOf(
                        "data" to PreViewPicData(albumAdapter!!.data),
                        "index" to albumAdapter!!.getItemPosition(it)
                    )
                )
            } else {
                if (type == 1 || type == 3) {
                    router.navigate(
                        "/mitefen/cutout",
                        mapOf(
                            "sortId" to sortId,
                            "picPath" to it.photoPath!!.toString(),
                            "type" to type,
                            "isCameraEnter" to isCameraEnter
                        )
                    )
                } else {
                    router.navigate(
                        "/mitefen/pic_pre_cut",
                        mapOf(
                            "picPath" to it.photoPath!!.toString(),
                            "categoryId" to categoryId,
                            "type" to type,
                            "isCameraEnter" to isCameraEnter,
                            "unLockVideo" to unLockVideo,

                            )
                    )

                }
            }

        }
        recyclerView.addItemDecoration(GridItemDecoration(6f))
        recyclerView.adapter = albumAdapter

        loadPics()
        // The observer is bound to this fragment's lifecycle. A posted false is ignored and leaves
        // the grid as it is.
        LiveEventBus.get("refresh_pic_folder", Boolean::class.java).observe(this) {
            if (it) {
                loadPics()
            }
        }


    }

    private fun loadPics() {

        GlobalScope.launch {
            val list = withContext(Dispatchers.IO) {
                // context is null once the fragment is detached, so the query is skipped and list
                // stays null.
                context?.findPhoto(bucketId)
            }
            withContext(Dispatchers.Main) {
                AdLogger.log("============list size " + list?.size)
                // A null list leaves the adapter's current photos in place. A non-null list, even
                // an empty one, replaces them all.
                if (list != null) {
                    albumAdapter?.replaceData(list)
                }

            }

        }

    }

    private fun reportUserAction(act: String) {
        // Camera entry overrides type. For example, isCameraEnter true gives "camera" for any
        // type, type 2 gives "cartoon", and types 1 and 3 fall to "null".
        val source = if (isCameraEnter) {
            "camera"
        } else {
            when (type) {
                0 -> "aging"
                2 -> "cartoon"
                4 -> "boy&girl"
                else -> "null"
            }
        }

        // The tracked list is positional: the action name goes in the second slot, the source in
        // the fifth, and every other slot holds the literal "null".
        val list = listOf("wallpaper", act, "null", "null", source, "null")
        EventTracker.track("user_action", list)
    }
}
