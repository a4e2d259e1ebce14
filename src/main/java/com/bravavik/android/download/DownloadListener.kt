package com.bravavik.android.download

interface DownloadListener {
    fun onDownloadStart()
    fun onDownloadProgress(currentProgress:Int, maxProgress:Int, )
    /**
     * Defaults let a caller report failure with no arguments, as DownloadTask does.
     */
    fun onDownloadFail(errorCode: Int = 404, errorMessage: String = "DownloadFail")
    fun onDownloadSuccess(path: String)
    fun onDownloadPaused() {}

    /** The downloaded APK was handed to the installer. */
    fun onInstallStart() {}
}
