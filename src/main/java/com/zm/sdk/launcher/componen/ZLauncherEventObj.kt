/*
 * Singleton listener that turns launcher update events into SDK actions. An enable change releases
 * device state and loads ads and discounts. A channel update records the channel, starts an ad
 * update in the background and advances progress. Completion reports an anchor, restarts the
 * heartbeat, initializes components and fires the privacy dialog's result callback. Several
 * handlers call aDataIsDone and republish the current launcher info through EventCenter, so
 * progress is refreshed after each of those steps.
 */
package com.zm.sdk.launcher.componen

import com.bravavik.android.ad.AdStuffController
import com.bravavik.android.adfree.AdFreeCenter
import com.bravavik.android.anchor.ZMAnchorUtils
import com.bravavik.android.core.HeartBeatUtil
import com.bravavik.android.core.ZDeviceUtils
import com.bravavik.android.devicesdk.DeviceSdk
import com.bravavik.android.discount.DiscountCompanion
import com.bravavik.android.listener.UpdateUIListener
import com.bravavik.android.privacy.ZMLauncherDialogUtil
import com.zm.sdk.launcher.events.EventCenter
import com.zm.sdk.launcher.infomation.InformationCenter
import com.zm.sdk.launcher.manager.CCJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ZLauncherEventObj : UpdateUIListener {

    override fun onEnableChanged(enabled: Boolean) {
        ZDeviceUtils.release()
        AdStuffController.instance.loadTogetherAd()
        DiscountCompanion.instance.regeditDiscount()
    }

    override fun onUpdateChannel(deviceId: String, ellipsis: String) {
        ZMAnchorUtils.setChannel(deviceId, ellipsis)
        // Launched in the background without waiting; the steps below run immediately after.
        GlobalScope.launch {
            UpdateUtil.setXxxAD()
        }
        ZLauncherApplication.instance.aDataIsDone()
        ZDeviceUtils.goNext()
        CCJob.update(true)
        EventCenter.updateProgress(InformationCenter.getLauncherInfo())
    }

    override fun proceedWithoutUpdate() {
        CCJob.update(false)
        AdFreeCenter.instance.try2Looper()
    }

    /**
     * The reported and displayed values are read from InformationCenter, not taken from progress.
     */
    override fun updateProgress(progress: Float) {
        ZMAnchorUtils.setProgressInfo(InformationCenter.getReportInfo())
        EventCenter.updateProgress(InformationCenter.getLauncherInfo())
        ZLauncherApplication.instance.aDataIsDone()
    }

    override fun setDownloadTitle(title: String) {
        // An empty title skips the heartbeat refresh.
        if (title.isEmpty()) return
        HeartBeatUtil.refreshLauncher()
    }

    override fun onComplete() {
        DeviceSdk.instance.apply {
            reportAnchor(codeComplete)
        }
        HeartBeatUtil.restart()
        ZDeviceUtils.goNext()
        ZLauncherApplication.instance.initComponents()
        ZLauncherApplication.instance.aDataIsDone()
        // If no result callback is set, nothing further happens.
        ZMLauncherDialogUtil.getResultCallback()?.onResult()
    }

}
