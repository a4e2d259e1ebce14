package com.mx.brivonix.task.component

import android.Manifest
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bravavik.android.jc.m
import com.bravavik.android.jc.r
import com.bravavik.android.sc.d
import com.zm.common.BaseActivity

import configs.Constants

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 请求读取手机状态权限
 */
object PhonePermissionRequestHandler : WVJBWebView.k<Any?, Any?> {
    override fun a(data: Any?, callback: WVJBWebView.n<Any?>) {
        try {
            if (ContextCompat.checkSelfPermission(
                    BaseActivity.Companion.getActivity(),
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                r.n("BatteryTag")
                    .a("请求设备权限--是否是黑名单" + d.j())
                if (!d.j()) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - Constants.getLastPermissionRequestTime() > Constants.getPermissionRequestInterval()) {
                        Constants.setLastPermissionRequestTime(System.currentTimeMillis())
                        m.d(BaseActivity.Companion.getActivity())
                        ActivityCompat.requestPermissions(
                            BaseActivity.Companion.getActivity(),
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
