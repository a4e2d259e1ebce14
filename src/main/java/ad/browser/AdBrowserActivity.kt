/*
 * Shows the page named by the intent's "url" extra inside this screen's WebView, under an app bar
 * with a close button, a title and a progress view. onCreate finds the views and pushes the app
 * bar below the status bar, then initAction applies the WebView settings, wires the close actions,
 * loads the page, attaches the page, chrome and download clients, and hides the app bar when the
 * "no_bar" extra is true. Back presses walk the page history, checking entries with UrlFilter. The
 * WebView follows this activity's pause, resume and destroy.
 */
package ad.browser

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.tencent.smtt.sdk.URLUtil
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.zm.common.util.StatusBarUtil
import selviria.ad.R

open class AdBrowserActivity : AppCompatActivity() {

    /**
     * All view fields stay null until onCreate binds them, so every later access goes through a
     * safe call.
     */
    private var app_bar: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    private var btn_close: ImageView? = null
    private var webview_title: TextView? = null
    private var progressView: ad.browser.ProgressView? = null
    private var webview: WebView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad_browser_layout)
        app_bar = findViewById(R.id.app_bar)
        toolbar = findViewById(R.id.toolbar)
        btn_close = findViewById(R.id.btn_close)
        webview = findViewById(R.id.webview)
        webview_title = findViewById(R.id.webview_title)
        progressView = findViewById(R.id.progressView)
        app_bar?.apply {
            // The padding is only changed when a positive height is reported, so a zero result
            // leaves the layout's own top padding.
            val statusBarHeight = StatusBarUtil.getStatusBarHeight()
            if (statusBarHeight > 0) {
                setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom)
            }
        }
        initAction()
    }

    private fun hideBottomUIMenu() {
        window.decorView.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    private fun initAction() {
        val receiverIntent = intent
        // This may be null when the extra is absent; it is passed straight to loadUrl.
        val murl = receiverIntent.getStringExtra("url")
        initWebView()
        btn_close?.setOnClickListener { finish() }
        toolbar?.setNavigationOnClickListener { finish() }
        webview?.loadUrl(murl)
        // The app bar is hidden only when the extra is present and true; a missing extra keeps it
        // visible.
        if (receiverIntent != null && receiverIntent.getBooleanExtra("no_bar", false)) {
            app_bar?.visibility = View.GONE
        }
        webview?.webViewClient = MWebViewClient()
        webview?.webChromeClient = MWebChromeClient(this)
        webview?.setDownloadListener(BrowserDownloadListener(this))
    }

    private fun initWebView() {
        // Runs before the first loadUrl in initAction, so these settings already apply to the
        // first page.
        webview?.settings?.apply {
            allowFileAccess = true
            setAppCacheEnabled(true)
            // Uses a cached copy whenever one exists, even an expired one, and goes to the network
            // only when nothing is cached.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            allowContentAccess = true
            allowFileAccess = true
            // Local file pages may not read other file URLs.
            allowFileAccessFromFileURLs = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is taken out of its parent before its history and cache are cleared and it is
        // destroyed.
        webview?.apply {
            val parent = parent
            if (parent is ViewGroup) {
                parent.removeView(this)
            }
            clearHistory()
            clearCache(true)
            destroy()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the page has history, back is consumed and handled by onBackPressed. Otherwise the
        // default handling runs, which reaches onBackPressed.
        return if (keyCode == KeyEvent.KEYCODE_BACK && null != webview && webview!!.canGoBack()) {
            //回退网页
            onBackPressed()
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // The history is copied once, so index offsets below are measured from the current entry
        // in this copy.
        val webBackForwardList = webview?.copyBackForwardList()
        // Steps are negative offsets: -1 is the previous page, -2 the one before it, and so on
        // until the WebView can no longer move that far.
        var index = -1
        while (true) {
            if (webview?.canGoBackOrForward(index) != true) {
                break
            }
            // E.g. with current index 3 and index -2, this looks at entry 1.
            val item = webBackForwardList?.currentIndex?.plus((index))
            if (item != null) {
                val historyItem = webBackForwardList.getItemAtIndex(item)
                val url = historyItem?.url
                val isNetworkUrl = URLUtil.isNetworkUrl(url)
                // A network entry for which UrlFilter.isAllowed returns true is skipped; the first
                // one it rejects is navigated to directly, jumping several entries in one step.
                if (isNetworkUrl) {
                    if (UrlFilter.isAllowed(url)) {
                        index--
                    } else {
                        webview?.goBackOrForward(index)
                        return
                    }
                } else {
                    // Entries that are not http or https, and gaps in the copy, are skipped too.
                    index--
                }
            } else {
                index--
            }
        }
        // Reached only when no earlier entry qualified, so default back handling runs.
        super.onBackPressed()
    }

    /**
     * 判断应用是否安装
     *
     * @param url 应用市场跳转链接
     * @return true：已安装
     */
    private fun isInstall(url: String): Boolean {
        val uri = Uri.parse(url)
        val marketPkg = uri.host //要跳转的应用市场包名
        val marketSchemeName = uri.scheme //应用市场的scheme
        if (TextUtils.isEmpty(marketPkg) || TextUtils.isEmpty(marketSchemeName)) return false
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // 检查是否有应用市场
        val resolveInfos = packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // True when at least one activity can take an ACTION_VIEW for this uri with
        // MATCH_DEFAULT_ONLY.
        val size = resolveInfos?.size!!
        return size > 0
    }

    private fun openApp(url: String?) {
        try {
            // The "http" prefix also covers "https", so only other schemes are opened as an
            // external app.
            if (!(url!!.startsWith("http") || url.startsWith("https") || url.startsWith("ftp"))) {
                val uri = Uri.parse(url)
                val marketPkg = uri.host //要跳转的应用市场包名
                val marketSchemeName = uri.scheme //应用市场的scheme
                if (TextUtils.isEmpty(marketPkg) || TextUtils.isEmpty(marketSchemeName)) return
                // A null url throws at the !! above and is swallowed by the same catch as a
                // missing handler.
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        } catch (e: Exception) {
            // no activity can handle the link
        }
    }

    override fun onPause() {
        super.onPause()
        webview?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview?.onResume()
        // Resumes JavaScript timers as well as the view itself.
        webview?.resumeTimers()
    }

}
