/*
 * Downloads a URL into a named file under the app-specific external Downloads directory with the
 * system DownloadManager, reporting to a DownloadListener. Construction starts the work at once.
 * If the file already exists, it is reported as a success immediately. Otherwise the request is
 * enqueued, and a Runnable on the main Looper queries the download's row every 100 ms. The
 * finished flag is shared between queryStatus and the poller, which stops rescheduling itself on
 * its next run after a terminal status.
 */
package com.bravavik.android.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File

class DownloadTask(
    private val mContext: Context,
    private val url: String,
    private val fileName: String,
    val listener: DownloadListener
) {

    private var downloadManager: DownloadManager? = null
    private var downloadId: Long = 0
    private val poller = ProgressPoller()
    private val handler = Handler(Looper.getMainLooper())
    private var filePath: String? = null
    /**
     * Set by queryStatus on success or failure, and cleared by the poller once it has stopped.
     */
    private var finished = false

    // The download starts as soon as the task is created
    init {
        // Because this runs in the constructor, the listener can be called before the constructor
        // returns when the file already exists.
        start()
    }

    private fun start() {
        startDownload(url,fileName)
    }

    private fun startDownload(url: String, name: String) {
        val downloadFile = File(
            mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            name
        )
        filePath = downloadFile.absolutePath
        if (downloadFile.exists()) {
            listener.onDownloadSuccess(downloadFile.absolutePath)
        } else {
            val request = DownloadManager.Request(Uri.parse(url)).run {
                setAllowedOverRoaming(false)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                setTitle("正在下载：$name")
                setVisibleInDownloadsUi(true)
                setDestinationUri(Uri.fromFile(downloadFile))
            }

            downloadManager = downloadManager ?: mContext
                .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadId = downloadManager?.enqueue(request) ?: 0

            schedulePoll()
        }
    }

    private fun queryStatus() {
        val query = DownloadManager.Query().apply {
            setFilterById(downloadId)
        }

        val cursor = downloadManager?.query(query)
        cursor ?: return

        if (cursor.moveToFirst()) {
            //下载状态
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))

            //正在下载 DownloadManager.STATUS_RUNNING
            //缺陷的 DownloadManager.STATUS_FAILED
            //等待重试的 DownloadManager.STATUS_PAUSED
            //成功的 DownloadManager.STATUS_SUCCESSFUL
            //正在等待 DownloadManager.STATUS_PENDING
            // 获取已经下载的文件总大小
            val downloadBytesSoFae = cursor.getInt(cursor.getColumnIndex(
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))

// 获取下载文件的总大小
            val totalBytes = cursor.getInt(cursor.getColumnIndex(
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES))

            when (status) {
                // Success does not remove the poller directly: run posts itself again after this
                // query, and the next run sees finished, stops and resets the flag.
                DownloadManager.STATUS_SUCCESSFUL -> {
                    // 下载成功，关闭计时器
                    finished = true
                    filePath?.let {
                        listener.onDownloadSuccess(it)
                    }
                    cursor.close()
                }

                DownloadManager.STATUS_FAILED -> {
                    // 下载失败，关闭计时器
                    stopPoll()
                    finished = true
                    listener.onDownloadFail()
                    cursor.close()
                }

                DownloadManager.STATUS_RUNNING->{
                    // Both values come from Int columns, so the listener gets raw byte counts as
                    // currentProgress and maxProgress; pending and paused states report nothing.
                    listener.onDownloadProgress(downloadBytesSoFae,totalBytes)
                }

                else -> {
                }
            }


        }
        cursor.close()

    }
    private fun schedulePoll() {
        // An id of 0 means no request was enqueued, so there is nothing to poll.
        if (downloadId == 0L) {
            return
        }
        handler.post(poller)

    }

    private fun stopPoll() {
        handler.removeCallbacks(poller)
    }


    inner class ProgressPoller : Runnable {
        override fun run() {
            if (finished) {
                stopPoll()
                finished = false
                return
            }

            queryStatus()
            handler.postDelayed(poller, 100) // 每100ms通知更新一次进度
        }
    }
}
