package utils.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bravavik.android.download.DownloadListener
import com.bravavik.android.download.DownloadTask
import com.bravavik.android.image.WallpaperUtils

/**
 * Downloads an APK into the app's download folder as soon as it is built, then opens the system
 * installer with it and tells [listener] the install started.
 */
class DownloadApkUtils(context: Context, url: String, listener: DownloadListener) {
    init {
        val name = Uri.parse(url).lastPathSegment?.takeIf { it.endsWith(".apk") } ?: "download_${System.currentTimeMillis()}.apk"
        DownloadTask(context, url, name, object : DownloadListener by listener {
            override fun onDownloadSuccess(path: String) {
                listener.onDownloadSuccess(path)
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW)
                        .setDataAndType(WallpaperUtils.getFileUri(context, path, context.packageName + ".fileprovider"), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
                    listener.onInstallStart()
                } catch (e: Exception) {
                    listener.onDownloadFail(500, e.toString())
                }
            }
        })
    }
}
