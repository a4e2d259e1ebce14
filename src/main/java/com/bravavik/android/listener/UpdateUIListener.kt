package com.bravavik.android.listener

/** What the launcher tells its screen; each step has a do-nothing default. */
interface UpdateUIListener {
    fun onComplete() {}
    fun onDismiss() {}
    fun onEnableChanged(enabled: Boolean) {}
    fun onUpdateChannel(deviceId: String, ellipsis: String) {}
    fun proceedWithoutUpdate() {}
    fun updateProgress(progress: Float) {}
    fun setDownloadTitle(title: String) {}
}
