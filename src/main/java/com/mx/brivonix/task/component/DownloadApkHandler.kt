/*
 * Bridge handler that starts an APK download requested by page script and reports its stages. The
 * script sends JSON with a url. The handler records a download source marker in shared
 * preferences, then hands the url to DownloadApkUtils. A DownloadCallback bound to the current
 * activity shows toasts and sends user_action tracking events as the download starts, fails or
 * finishes, and when installation begins. No result is sent back to the script.
 */
package com.mx.brivonix.task.component

import android.content.SharedPreferences
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bravavik.android.tracking.EventTracker
import com.bravavik.android.router.Router
import com.bravavik.android.download.DownloadListener
import com.zm.common.Kue
import configs.sharedPreferences
import org.json.JSONObject
import utils.download.DownloadApkUtils
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 应用下载
 */
object DownloadApkHandler:WVJBWebView.WVJBHandler<Any,Any>  {
    override fun handler(data: Any , callback: WVJBWebView.WVJBResponseCallback<Any>) {
        // A parse failure or a missing url key yields an empty string, so input like "abc" or
        // {"url":""} does nothing.
        val url = runCatching { JSONObject(data.toString()).getString("url").toString() }.getOrDefault("")
        if(url.isNotEmpty()){
            // Nothing happens when the router has no current activity.
            Router.context?.let{
                val sharedPreferences = sharedPreferences(Kue.get())
                val edit: SharedPreferences.Editor =sharedPreferences.edit()
                // The source marker is stored before the download begins; apply writes it
                // asynchronously.
                edit.putString("DOWNLOAD_APK_FROM","lele")
                edit.apply()
                // The activity's base context drives the download, while the activity itself goes
                // to the callback for its toasts.
                DownloadApkUtils(it.baseContext,url,DownloadCallback(it))
            }
        }
    }

    /**
     * Receives download lifecycle events. Each reported stage sends one user_action event whose
     * list names that stage, with the last two entries fixed to the text "null".
     */
    class DownloadCallback(val activity: AppCompatActivity):DownloadListener{
        // 开始安装
        override fun onInstallStart() {
            EventTracker.track("user_action", listOf("paradise","paradise_startinstall_idiom","null","null"))
        }

        // 开始下载
        override fun onDownloadStart() {
            Toast.makeText(activity.baseContext, "已开始下载", Toast.LENGTH_LONG).show()
            EventTracker.track("user_action", listOf("paradise","paradise_startdownload_idiom","null","null"))
        }

        // 下载失败
        override fun onDownloadFail(errorCode: Int, errorMessage: String) {
            Toast.makeText(activity.baseContext, "下载失败", Toast.LENGTH_LONG).show()
            EventTracker.track("user_action", listOf("paradise","paradise_downloaddail_idiom","null","null"))
        }

        // 下载进度
        override fun onDownloadProgress(currentProgress: Int, maxProgress: Int) {

        }

        override fun onDownloadSuccess(path: String) {
            EventTracker.track("user_action", listOf("paradise","paradise_finishdownload_idiom","null","null"))
        }
    }
}
