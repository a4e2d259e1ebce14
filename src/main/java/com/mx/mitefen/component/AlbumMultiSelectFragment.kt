/*
 * Shows the device's album images in a three-column grid where several can be picked, then
 * forwards the picks to the video animation route. On first visibility the grid and click handlers
 * are set up, then storage permissions are checked. Images load on the IO dispatcher and reach the
 * adapter on the main thread. The adapter callback keeps picData current and enables tv_make, and
 * that button's click sends picData under the key "data".
 */
package com.mx.mitefen.component

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bravavik.android.device.DeviceUtils
import com.bravavik.android.utils.AdLogger
import com.bravavik.android.utils.DialogUtils
import com.mx.mitefen.R
import com.mx.mitefen.adapter.MultiAlbumAdapter
import com.mx.mitefen.data.PicToVideoData
import com.mx.mitefen.utils.findAllAlbum
import com.zm.common.BaseFragment
import com.zm.common.util.ToastUtils

import configs.Constants

import kotlinx.android.synthetic.main.fragment_multi_select_album.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/mitefen/multi_select_album")
class AlbumMultiSelectFragment : BaseFragment() {
    /**
     * Created once in initRecyclerView and kept, so later calls reuse the same adapter.
     */
    private var adapter: MultiAlbumAdapter? = null
    /**
     * Set only by the adapter callback; holds the latest selection that tv_make sends on.
     */
    private var picData: PicToVideoData? = null

    private fun requestStoragePermission() {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Images load at once only when both permissions are already granted.
        if ((
                ContextCompat.checkSelfPermission(context!!, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context!!, permissions[1]) == PackageManager.PERMISSION_GRANTED
            )
        ) {
            loadAlbumPics()
        } else {
            // When DeviceUtils.isBlackDevice() returns true, no request is made and control falls
            // through to the log below.
            if (!DeviceUtils.isBlackDevice()) {
                //判断能不能申请权限
                val currentTimeMillis = System.currentTimeMillis()
                val diff = currentTimeMillis - Constants.dataStore.lastStorageRequestTime
                // For example, a last request at 1,000 ms, an interval of 60,000 and a current
                // time of 30,000 give a diff of 29,000, so no request is made.
                val canApply = diff > Constants.dataStore.requestIntervalMs

                if (canApply){
                    AdLogger.tag("BatteryTag").log("AlbumMultiSelectFragment超过时间请求存储权限")
                    // The time is stored before asking, so visits within the interval do not ask
                    // again.
                    Constants.dataStore.lastStorageRequestTime = System.currentTimeMillis()
                    DialogUtils.show(activity,getString(R.string.msg_storage))
                    // Request code 1 matches the branch in onRequestPermissionsResult.
                    requestPermissions(permissions, 1)
                    // Returning here skips the log written for the case where no request is made.
                    return
                }
            }
            AdLogger.tag("BatteryTag").log("AlbumMultiSelectFragment未超过时间禁止存储权限--是否是黑设备${DeviceUtils.isBlackDevice()}")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    loadAlbumPics()
                } else {
                    ToastUtils.show("未授权不能使用相机！")
                    // When the permission is denied, the screen is left instead of showing an
                    // empty grid.
                    router.back()
                }
                // Closes the dialog shown before the request, whatever the outcome.
                DialogUtils.dismiss()
            }
            else -> {

            }
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_multi_select_album, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The adapter must exist before loadAlbumPics can pass it data.
        initRecyclerView()
        bindClickListeners()
        requestStoragePermission()
    }

    private fun initRecyclerView() {
        val recyclerView = rv_album
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        if (adapter == null) {
            this@AlbumMultiSelectFragment.adapter = MultiAlbumAdapter(recyclerView.context)
        }
        adapter?.callBack = {
            tv_make.run {
                // One selected item leaves the button disabled; two or more enable it.
                isEnabled = it.size >=2
            }
            picData = PicToVideoData(it)
        }
        recyclerView.addItemDecoration(GridItemDecoration(6.0F))
        recyclerView.adapter = adapter
    }


    private fun bindClickListeners() {
        iv_back.setOnClickListener {
            router.back()
        }

        tv_make.setOnClickListener {
            router.navigate("/mitefen/video_animation", mapOf("data" to picData!!))
        }
    }

    private fun loadAlbumPics() {
        GlobalScope.launch {
            val data = withContext(Dispatchers.IO) {
                // Gives null when the fragment has no context, and then the adapter gets no data.
                context?.findAllAlbum()
            }
            withContext(Dispatchers.Main) {
                AdLogger.log("============list size ${data?.size}")
                data?.let {
                    adapter?.setData(data)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        router.back()
        // Returning true reports the back press as handled after navigating back.
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
