/*
 * Shows the picture at picPath and offers crop, sticker and save actions that each route to
 * another screen carrying picPath. effectType, extraParams, fromCamera and cameraMode arrive by
 * injection and are passed on to the save screen and into tracking events. While this fragment
 * lives, a LiveEventBus observer on update_crop_img_src replaces picPath and reloads the image. As
 * a result, a crop saved in PicCropFragment is the picture that later actions use.
 */
package com.mx.mitefen.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.bravavik.android.tracking.EventTracker
import com.mx.mitefen.R
import com.zm.common.BaseFragment
import kotlinx.android.synthetic.main.fragment_edit_pic.*
import kotlin.jvm.JvmField

@Route(path = "/mitefen/pic_edit")
class PicEditFragment : BaseFragment() {

    @Autowired
    @JvmField
    var picPath: String? = null

    @Autowired
    @JvmField
    var effectType = 0

    /**
     * Defaults to the literal text "null", which is forwarded unchanged as paramsP2.
     */
    @Autowired
    @JvmField
    var extraParams: String = "null"

    @Autowired
    @JvmField
    var fromCamera: Boolean = false  // 判断是否是相机进入

    @Autowired
    @JvmField
    var cameraMode: String = "3"

    private fun initViews() {
        Glide.with(this).load(picPath).into(iv_img)
        // Using this fragment as the lifecycle owner ties the subscription to the fragment's
        // lifecycle.
        LiveEventBus.get("update_crop_img_src", String::class.java).observe(this, Observer {
            picPath = it
            Glide.with(this).load(picPath).into(iv_img)
        })
    }

    private fun initListeners() {

        tv_save.setOnClickListener {
            // The button stays disabled until onResume re-enables it, so repeated taps during the
            // save cannot start a second navigation.
            tv_save.isEnabled = false
            toggleLoading(true)
            startSave()
        }

        // 点击跳转到裁剪界面
        tv_crop.setOnClickListener {
            // Tracking is sent only for types 0 and 2, labelled aging and cartoon; other types
            // navigate without an event.
            if (effectType == 0 || effectType == 2) {
                EventTracker.track(
                    "user_action",
                    listOf(
                        "wallpaper", "cut_click", "null", "null",
                        if (effectType == 0) "aging" else "cartoon", "null"
                    )
                )
            }
            router.navigate(
                "/mitefen/pic_crop",
                mapOf("picPath" to picPath!!, "type" to effectType)
            )
        }

        // 点击跳转到贴纸界面
        tv_paste.setOnClickListener {
            // Uses the same tracking rule as the crop button, with stickers_click as the action.
            if (effectType == 0 || effectType == 2) {
                EventTracker.track(
                    "user_action",
                    listOf(
                        "wallpaper", "stickers_click", "null", "null",
                        if (effectType == 0) "aging" else "cartoon", "null"
                    )
                )
            }
            router.navigate("/mitefen/pic_paste", mapOf("picPath" to picPath!!))
        }

        iv_back.setOnClickListener {
            router.back()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_pic, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initViews()
        initListeners()
        reportUserAction("stickers_show")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        tv_save.isEnabled = true
    }

    private fun startSave() {
        navigateToSave()
    }

    private fun navigateToSave() {
        // The loading indicator shown by the save click is hidden before leaving, since navigation
        // happens at once with no work in between.
        toggleLoading(false)
        router.navigate(
            "/mitefen/pic_save", mapOf(
                "picPath" to picPath!!,
                "type" to effectType,
                "paramsP2" to extraParams,
                "isCamera" to cameraMode,
                "isCameraEnter" to fromCamera
            )
        )
    }

    private fun toggleLoading(show: Boolean) {
        if (show) showLoading("保存中...") else hideLoading()
    }

    //region 埋点
    private fun reportUserAction(agt: String) {
        // fromCamera takes precedence over effectType; for example, a camera entry with effectType
        // 2 reports camera, not cartoon.
        val rst = when {
            fromCamera -> "camera"
            effectType == 0 -> "aging"
            effectType == 2 -> "cartoon"
            effectType == 4 -> "boy&girl"
            else -> "null"
        }
        // cameraMode fills the last slot, so events report its default 3 when none was routed in.
        EventTracker.track("user_action", listOf("wallpaper", agt, "null", "null", rst, cameraMode))
    }
    //endregion

    override fun onBackPressed(): Boolean {
        router.back()
        return true
    }
}
