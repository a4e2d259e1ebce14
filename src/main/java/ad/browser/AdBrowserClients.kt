package ad.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.URLUtil
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import selviria.ad.R

// AdBrowserActivity's parts: its page loading bar, its clients and the history filter.

/** A thin bar across the top that fills as the page loads and goes away when it has loaded. */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply { color = Color.parseColor("#FF5A5F") }
    var progress = 0
        set(value) {
            field = value.coerceIn(0, 100)
            visibility = if (field >= 100) GONE else VISIBLE
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}

/** Pages open in place; links into apps and app stores (not http/https) go to the app that takes them. */
class MWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (URLUtil.isNetworkUrl(url)) return false
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            // no app takes the link: stay on the page
        }
        return true
    }
}

/** The page's loading progress and title, shown in the browser's bar. */
class MWebChromeClient(private val activity: Activity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        activity.findViewById<ProgressView>(R.id.progressView)?.progress = newProgress
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        activity.findViewById<TextView>(R.id.webview_title)?.text = title
    }
}

/** A file the page offers (an ad's app) is handed to the system to download. */
class BrowserDownloadListener(private val activity: Activity) : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            // nothing on the device downloads it
        }
    }
}

/**
 * The history entries that back skips over: an app's download link, which would only start the
 * download again.
 */
object UrlFilter {
    fun isAllowed(url: String?): Boolean = url != null && Uri.parse(url).path.orEmpty().endsWith(".apk")
}
