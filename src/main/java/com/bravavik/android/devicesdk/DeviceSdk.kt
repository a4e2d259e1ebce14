/*
 * Registers a device SDK with the launcher platform. setAppInfo stores the app id, key and secret,
 * then calls the inherited tryInit. initSdk passes these to DeviceRepository together with the
 * DEFAULT_QID config value, the platform app id, and the current user's id and token. Whether it
 * is enabled comes from SdkConfig, and its priority is fixed at 3.
 */
package com.bravavik.android.devicesdk

import com.bravavik.android.config.SdkConfig
import com.bravavik.android.user.UserManager
import com.bravavik.android.util.ConfigReader
import com.bravavik.android.util.SdkLogger
import com.zm.sdk.launcher.infomation.InformationCenter
import com.zm.sdk.launcher.platform.ZMSDK

import selviria.device.DeviceConfig
import selviria.device.DeviceRepository

object DeviceSdk : ZMSDK() {
    /**
     * Null until setAppInfo runs; initSdk passes whatever value is set at that moment.
     */
    var appId: String? = null
    var appKey: String? = null
    var appSecret: String? = null

    const val CODE_ONE = 100
    const val CODE_TWO = 200
    const val CODE_THREE = 300
    const val CODE_FOUR = 400

    override fun initSdk() {
        SdkLogger.log("Device devices appId:" + InformationCenter.getAppId())
        DeviceRepository.init(
            getContext(),
            DeviceConfig.Builder(
                appId,
                ConfigReader.getString("DEFAULT_QID"),
                appKey, appSecret,
                InformationCenter.getAppId(),
                UserManager.getUserInfo()?.getUserId(), UserManager.getUserInfo()?.getUserToken()
            ).build()
        )
    }

    override fun getPriority(): Int {
        return 3
    }

    override fun isEnabled(): Boolean {
        return SdkConfig.isDeviceSdkEnabled()
    }

    fun getCodeOne() = CODE_ONE

    fun getCodeTwo() = CODE_TWO

    fun getCodeThree() = CODE_THREE

    fun getCodeFour() = CODE_FOUR


    fun reportAnchor(anchorCode: Int) {
        try {
            // Any Throwable from the repository is swallowed, so reporting never throws to the
            // caller.
            DeviceRepository.sendAnchorCode(anchorCode)
        } catch (e: Throwable) {

        }
    }

    fun setAppInfo(appId: String, appKey: String, appSecret: String) {
        this.appId = appId
        this.appKey = appKey
        this.appSecret = appSecret

        tryInit()

    }

}
