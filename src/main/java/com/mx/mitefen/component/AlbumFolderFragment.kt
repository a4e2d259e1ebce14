/*
 * A routed screen that shows the device's album folders in a grid so the user can pick one, or
 * take a photo instead. When the screen first becomes visible, it checks the storage permissions.
 * If they are granted, or granted later in onRequestPermissionsResult, setupAlbumList builds the
 * grid and loadAlbums fills it from a background read. A tap on a folder forwards the route
 * arguments to the album picker. A tap on the camera entry goes through the camera permission
 * check to the camera screen. The steps rely on the inflated view, because they call requireView.
 */
package com.mx.mitefen.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.device.DeviceUtils
import com.bravavik.android.image.ClickUtils
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.utils.DialogUtils
import com.mx.mitefen.R
import com.mx.mitefen.adapter.AlbumFolderAdapter
import com.mx.mitefen.data.AlbumFolderModel
import com.mx.mitefen.utils.findAlbumFolders
import com.zm.common.BaseFragment
import com.zm.common.util.ToastUtils
import configs.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/mitefen/select_album_folder")
class AlbumFolderFragment : BaseFragment() {

    /**
     * Passed through unchanged to the album picker route.
     */
    @Autowired
    @JvmField
    var sortId: Int = -1

    /**
     * Controls three things: whether an ad is tried (only 1), whether the camera entry is added
     * (not for 1 or 3), and the tracking label.
     */
    @Autowired
    @JvmField
    var type: Int = 0

    /**
     * A value of -1 makes folder taps leave categoryId and isCloseFrom out of the arguments they
     * forward.
     */
    @Autowired
    @JvmField
    var categoryId: Int = -1

    @Autowired
    @JvmField
    var isCloseFrom: Boolean = false

    /**
     * When true, loadAd is skipped and the tracking label becomes "camera" whatever the type.
     */
    @Autowired
    @JvmField
    var isCameraEnter: Boolean = false

    @Autowired
    @JvmField
    var unLockVideo: Boolean = false

    private var storagePermissions: Array<String>? = null
    private var cameraPermissions: Array<String>? = null


    /**
     * The adapter is created once and reused, so its callBack and data are replaced rather than
     * duplicated if the list is set up again.
     */
    private var adapter: AlbumFolderAdapter? = null

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       return inflater.inflate(R.layout.fragment_album_folder,container, false)
    }
    /**
     * Runs after onCreateView, so the requireView lookups in the helpers it calls have a view to
     * search.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        requestStoragePermission()
        initCancelListener()
        trackUserAction("choose_photo_show")
        AdLogger.log("isCloseFrom=====${isCloseFrom}")
        if (!isCameraEnter) {
            loadAd(type)
        }
    }

    /**
     * Both permissions must already be held to show the list directly. Otherwise the prompt is
     * shown only on devices that are not black-listed, and only when the interval has passed. For
     * example, with the last request at 1000, an interval of 500 and now at 1600, the elapsed 600
     * exceeds 500, so it asks. If it does not ask, no result callback follows and the list stays
     * empty.
     */
    private fun requestStoragePermission() {
        storagePermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            setupAlbumList()
        } else {
            // Black-listed devices are never asked; others only once the interval has passed
            if (!DeviceUtils.isBlackDevice() && System.currentTimeMillis() - Constants.dataStore.lastStorageRequestTime > Constants.dataStore.requestIntervalMs) {
                AdLogger.tag("BatteryTag")
                    .log("AlbumFolderFragment超过时间请求存储权限")
                // The time is saved before the prompt, so a refusal still starts the waiting
                // interval.
                Constants.dataStore.lastStorageRequestTime = System.currentTimeMillis()
                // This rationale dialog stays up during the system prompt and is dismissed in the
                // request-code-1 result branch.
                DialogUtils.show(activity, getString(R.string.msg_storage))
                // request code 1: storage
                requestPermissions(storagePermissions!!, 1)
            } else {
                AdLogger.tag("BatteryTag")
                    .log("AlbumFolderFragment未超过时间禁止存储权限--是否是黑设备${DeviceUtils.isBlackDevice()}")
            }
        }
    }

    /**
     * With the permission already held, it goes straight to the camera. Otherwise navigation waits
     * for the request-code-2 result.
     */
    private fun requestCameraPermission() {
        cameraPermissions = arrayOf(Manifest.permission.CAMERA)
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // request code 2: camera
            requestPermissions(
                cameraPermissions!!, 2
            )
        } else {
            navigateToCamera()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setupAlbumList()
                } else {
                    // Refusing storage leaves the screen, since there is nothing to list.
                    router.back()
                }
                DialogUtils.dismiss()
            }
            2 -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    navigateToCamera()
                } else {
                    ToastUtils.show("未授权不能使用相机")
                }
            }
        }
    }

    /**
     * Requires type 1, a non-VIP user and valid scripts for the placement. The frame is made
     * visible before any result arrives. The ad is attached to the root layout only when adInfo
     * reports success, and the observer is bound to this fragment's lifecycle.
     */
    private fun loadAd(type: Int) {
        if (type == 1 && !Constants.isVip() && AdConfigManager.hasValidScripts("xx_cut_choose_chaping")) {
            requireView().findViewById<FrameLayout>(R.id.frame_ad).visibility = View.VISIBLE
            AdViewFactory.requestAd("xx_cut_choose_chaping")?.observe(this,  Observer<AdInfo?> { adInfo ->
                if (adInfo?.success == true) {
                    val relativeLayout: ConstraintLayout = requireView().findViewById(R.id.cl_folder_root)

                    AdPoolFactory.loadAd(adInfo, relativeLayout)
                }
            })
        }
    }

    private fun setupAlbumList() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_album_folder)
        // Two columns, with 12f spacing applied by GridItemDecoration.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        if (adapter == null) {
            adapter = AlbumFolderAdapter()
        }
        recyclerView.addItemDecoration(GridItemDecoration(12f))
        recyclerView.adapter = adapter
        // Items flagged isCamera take the camera permission path. Every other item opens the album
        // picker with its bucket.
        adapter?.callBack = {
            if (it.isCamera == true) {
                trackUserAction("choose_photo_paizhao_click")
                requestCameraPermission()
            } else {
                if (categoryId == -1) {
                    router.navigate(
                        "/mitefen/select_album", mapOf(
                            "sortId" to sortId,
                            "bucketId" to it.bucketId,
                            "bucketName" to it.bucketName,
                            "type" to type,
                            "isCameraEnter" to isCameraEnter,
                            "unLockVideo" to unLockVideo
                        )
                    )
                } else {
                    router.navigate(
                        "/mitefen/select_album", mapOf(
                            "sortId" to sortId,
                            "bucketId" to it.bucketId,
                            "bucketName" to it.bucketName,
                            "categoryId" to categoryId,
                            "type" to type,
                            "isCloseFrom" to isCloseFrom,
                            "isCameraEnter" to isCameraEnter,
                            "unLockVideo" to unLockVideo
                        )
                    )
                }
            }
        }
        loadAlbums()
    }

    private fun initCancelListener() {
        ClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_cancel)) {
            router.back()
        }
    }

    private fun navigateToCamera() {
        router.navigate(
            "/mitefen/filter_take_camera", mapOf(
                "categoryId" to categoryId,
                "type" to type,
                "unLockVideo" to unLockVideo
            )
        )
    }

    /**
     * Returns without loading if the fragment is detached. The application context is used so that
     * the background read does not hold onto the fragment's context.
     */
    private fun loadAlbums() {
        val appContext = context?.applicationContext ?: return
        GlobalScope.launch {
            val albumList = withContext(Dispatchers.IO) {
                // The context is taken before launch, so a later detach does not affect this read.
                findAlbumFolders(appContext)
            }
            // The list mutation and setNewData happen on the main thread, because the adapter
            // feeds the RecyclerView.
            withContext(Dispatchers.Main) {
                // Types 1 and 3 get no camera entry at the head of the list
                if (type != 1 && type != 3) {
                    // The camera pseudo-folder is inserted at index 0, so it always comes before
                    // the real folders.
                    albumList.add(
                        0, AlbumFolderModel(
                            "相机", -1, null, 0, null, true
                        )
                    )
                }
                adapter?.setNewData(albumList)
            }
        }
    }

    /**
     * Builds the label from the entry mode. For example, type 2 without camera entry gives
     * "cartoon", and type 1 or 3 gives "null".
     */
    private fun trackUserAction(act: String) {
        val ac = if (isCameraEnter) {
            "camera"
        } else {
            when (type) {
                0 -> "aging"
                2 -> "cartoon"
                4 -> "boy&girl"
                else -> "null"
            }
        }
        EventTracker.track(
            "user_action",
            listOf("wallpaper", act, "null", "null", ac, "null")
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
