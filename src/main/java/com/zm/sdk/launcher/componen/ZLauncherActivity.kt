/*
 * Base launch screen. onCreate runs the subclass setup, reports anchors and starts the heartbeat,
 * then either shows the privacy dialog or goes straight to the main flow, depending on the stored
 * agreement. When the dialog is shown, the listener is registered with EventCenter, and its
 * callbacks drive jumpToMainInternal. That method chains the permission check, the loading flow,
 * proceedToMain and finally the subclass's jumpToMain. The listener is removed in onDestroy.
 */
package com.zm.sdk.launcher.componen

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.bravavik.android.anchor.ZMAnchorUtils
import com.bravavik.android.core.HeartBeatUtil
import com.bravavik.android.devicesdk.DeviceSdk
import com.bravavik.android.listener.UpdateUIListener
import com.bravavik.android.privacy.ZMLauncherDialogUtil
import com.bravavik.android.privacy.ZXXPermissions
import com.bravavik.android.utils.ZMLauncherUtils
import com.bravavik.android.utils.ZMLog
import com.zm.sdk.launcher.events.EventCenter
import com.zm.sdk.launcher.impl.LauncherProgressImpl
import com.zm.sdk.launcher.infomation.InformationCenter
import com.zm.sdk.launcher.utils.LauncherSP
import kotlin.DeprecationLevel

/**
 * 聚合层启动页基类
 * 实现类必须实现 onCreateNew 函数（用于初始化页面，顶替Activity onCreate）
 * 实现类必须实现 jumpToMain 函数用于处理跳转逻辑
 */
abstract class ZLauncherActivity : AppCompatActivity() {

    /**
     * 抽象函数，实现类 onCreate 函数中初始化页面
     */
    abstract fun onCreateNew(savedInstanceState: Bundle?)

    @Deprecated(
        message = "不建议重写此函数，初始化页面需要使用onCreateNew函数",
        level = DeprecationLevel.WARNING,
    )
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclass setup runs before any launcher step, so it happens before the privacy check can
        // move on to the main flow.
        onCreateNew(savedInstanceState)
        DeviceSdk.apply {
            reportAnchor(DeviceSdk.CODE_TWO)
        }
        ZMLauncherUtils.initLauncherUtils(this)
        // 信息中心初始化
        InformationCenter.setCanFetchRoType(0)
        InformationCenter.setOctToken(true)
        HeartBeatUtil.prepare()
        HeartBeatUtil.start()
        // The dialog is needed only while no privacy agreement has been recorded.
        val showDialog = !LauncherSP.isAgreePrivacy

        ZMLog.e("is need to show dialog:$showDialog")
        if (showDialog) {
            // Registered before the dialog is shown, so the dialog's completion events reach this
            // activity.
            EventCenter.addEventListener(listener)
            DeviceSdk.apply {
                reportAnchor(DeviceSdk.CODE_THREE)
            }
            showPrivacyDialog()
        } else {
            jumpToMainInternal()
        }
    }

/**
 * Completion continues to the main flow unconditionally, while a dismissal continues only once the
 * privacy dialog is no longer showing.
 */
val listener: UpdateUIListener = object : UpdateUIListener {
        override fun onComplete() {
            jumpToMainInternal()
        }

        override fun onDismiss() {
            // 隐私弹窗未在展示时才继续跳转
            if (!ZMLauncherDialogUtil.isShowing()) {
                jumpToMainInternal()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.removeEventListener(listener)
    }

    /**
     * Returning true consumes these keys, so back does not leave the launch screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 屏蔽 home 键和返回键
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    fun showPrivacyDialog() {
        try {
                ZMLauncherDialogUtil().showPrivacyDialog(this)
        } catch (th: Throwable) {
            ZMLog.e(th)
        }
    }

    /**
     * Sets the anchor first, then hands control to the subclass.
     */
    fun proceedToMain() {
        ZMAnchorUtils.setJhAnchor()
        jumpToMain()
    }

    /**
     * 检测权限，结束后启动加载流程并跳转主页
     */
    fun jumpToMainInternal() {
        // Loading starts only from the permission check's completion callback, and proceedToMain
        // runs only from the loader's callback.
        ZXXPermissions.checkRequestPermissionsProcess(this) {
            ZMLog.e("结束所有权限检测回调")
            LauncherProgressImpl().launcher(this) { proceedToMain() }
        }
    }

    /**
     * 实现类实现跳转主页函数
     */
    abstract fun jumpToMain()

}
