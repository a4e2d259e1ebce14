package com.zm.sdk.launcher.infomation

/** What the launcher layer knows about this install. */
object InformationCenter {
    var canFetchRoType = 0
        private set
    var octToken = false
        private set

    fun setCanFetchRoType(type: Int) {
        canFetchRoType = type
    }

    fun setOctToken(enabled: Boolean) {
        octToken = enabled
    }

    /** The app id of the launcher layer: the package name. */
    fun getAppId(): String = com.zm.sdk.launcher.componen.ZLauncherApplication.instance.packageName
}
