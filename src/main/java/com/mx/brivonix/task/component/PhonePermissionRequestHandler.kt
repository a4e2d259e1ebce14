/*
 * Requests READ_PHONE_STATE for the page only when it is not granted, the device is not
 * blacklisted and the request interval has passed. The page gets "1" whether or not a prompt
 * appeared, so the reply says nothing about the grant.
 */
package com.mx.brivonix.task.component

import android.Manifest
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bravavik.android.device.DeviceUtils
import com.bravavik.android.log.LoggerFactory
import com.bravavik.android.utils.DialogUtils
import com.mx.drarono.R
import com.zm.common.BaseActivity

import configs.Constants

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 请求读取手机状态权限
 */
object PhonePermissionRequestHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        try {
            // BaseActivity.activity serves as the context for the check and as the host of both
            // the explanation dialog and the system prompt.
            if (ContextCompat.checkSelfPermission(
                    BaseActivity.activity,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                LoggerFactory.tag("BatteryTag")
                    .d("请求设备权限--是否是黑名单" + DeviceUtils.isBlackDevice())
                if (!DeviceUtils.isBlackDevice()) {
                    val currentTime = System.currentTimeMillis()
                    // Example: with the last request at 1000 ms and an interval of 5000 ms, a call
                    // at 6000 does not prompt because the gap is not greater; a call at 6001 does.
                    if (currentTime - Constants.getLastPermissionRequestTime() > Constants.getPermissionRequestInterval()) {
                        // The time is saved before anything is shown, so a later exception still
                        // starts a new wait period.
                        Constants.setLastPermissionRequestTime(System.currentTimeMillis())
                        DialogUtils.show(BaseActivity.activity, BaseActivity.activity.getString(R.string.msg_phonestate))
                        // Request code 5 identifies this request in the activity's permission
                        // result callback.
                        ActivityCompat.requestPermissions(
                            BaseActivity.activity,
                            arrayOf(Manifest.permission.READ_PHONE_STATE),
                            5
                        )
                    }
                }
            }
            callback.onResult("1")
        } catch (e: Exception) {
            callback.onResult("0")
        }
    }
}
