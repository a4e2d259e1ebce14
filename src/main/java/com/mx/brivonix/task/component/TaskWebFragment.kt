/*
 * Hosts a server task page in a bridge web view, with a banner ad container below it.
 * onViewCreated finds the views and wires a progress bar and title to the page's load. It then
 * registers every JS handler and subscribes to the game model's reward LiveData, requests the
 * banner, and only then loads the page, so the page's first calls find their handlers. Rewards
 * coming back from the model open the game and jump dialogs through the shared WVJBWebViewHelper,
 * or are handed back to the page. Back steps through the page's history before leaving, and the
 * web view is destroyed together with the fragment's view.
 */
package com.mx.brivonix.task.component

import ad.AdViewFactory
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.sdk.lib.common.repository.http.Hosts
import com.mx.brivonix.task.viewmodel.GameViewModel
import com.mx.drarono.R
import com.zm.common.BaseFragment
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * A task web page ([pageUrl]) in the bridge web view, with an ad container under it. Every handler
 * of the task module is registered under its JS name (see [registerHandlers]); the game rewards of
 * [GameViewModel] open their dialogs here.
 */
abstract class TaskWebFragment : BaseFragment() {
    /**
     * The Lazy is kept on its own so the gameResult handler can receive it along with the property
     * reference; the model is created on first use.
     */
    private val gameViewModel = lazy(GameViewModelFactory(this))
    private val model: GameViewModel by gameViewModel

    /**
     * Set in onViewCreated; onBackPressed and onDestroyView check isInitialized because they can
     * run before that.
     */
    lateinit var webView: WVJBWebView
    lateinit var adContainer: FrameLayout

    /** The address of the page to show. */
    abstract fun pageUrl(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_task_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.task_web_view)
        adContainer = view.findViewById(R.id.task_ad_container)
        view.findViewById<View>(R.id.task_back).setOnClickListener { onBackPressed() }
        val progress = view.findViewById<ProgressBar>(R.id.task_progress)
        val title = view.findViewById<TextView>(R.id.task_title)
        // The file chooser client wraps this inner client, which moves the bar and copies the page
        // title.
        webView.webChromeClient = FileChooserChromeClient(this, object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progress.progress = newProgress
                // For example, progress 60 shows the bar at 60, and 100 hides it.
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                title.text = view?.title ?: ""
            }
        })
        // Ties the page's ads to this fragment's lifecycle.
        lifecycle.addObserver(AdLifecycleObserver(this))
        registerHandlers()
        observeRewards()
        // A null request leaves the container without a banner.
        AdViewFactory.requestAd("xx_task_banner")?.observe(viewLifecycleOwner, AdInfoObserver(adContainer))
        // Comes last so handlers and reward observers are in place before the page runs.
        webView.loadUrl(Hosts.pageUrl(pageUrl()))
    }

    /** The JS names the pages call the handlers under. */
    private fun registerHandlers() {
        val wv = webView
        wv.registerHandler("copy", ClipboardCopyHandler)
        wv.registerHandler("getDeviceInfo", DeviceInfoHandler)
        wv.registerHandler("isLogin", LoggedOutCheckHandler)
        wv.registerHandler("login", LoginPageHandler)
        wv.registerHandler("mineService", MineServiceHandler)
        wv.registerHandler("openUrl", OpenUrlHandler.instance)
        wv.registerHandler("route", RouteNavigationHandler)
        wv.registerHandler("setStorage", SharedPrefsWriteHandler)
        wv.registerHandler("jsonToMap", JsonToMapHandler)
        wv.registerHandler("report", TrackEventHandler)
        wv.registerHandler("strategyEvent", StrategyEventHandler)
        wv.registerHandler("strategyUrl", StrategyUrlHandler)
        wv.registerHandler("startRing", RingStartHandler)
        // The handlers from here down are built around this fragment or this web view, unlike the
        // shared objects above.
        wv.registerHandler("reload", WebViewReloadHandler(wv))
        wv.registerHandler("fragmentAction", FragmentActionHandler(this, wv))
        wv.registerHandler("openWebPage", FragmentWebHandler(this, wv))
        // Gets both the Lazy and the property reference.
        wv.registerHandler("gameResult", GameAdResultHandler(gameViewModel, ::model, this, wv))
        wv.registerHandler("gameVideoAd", GameVideoAdHandler(this, adContainer, wv))
        wv.registerHandler("guessVideoAd", GuessVideoAdHandler(this, adContainer, wv))
        wv.registerHandler("videoAd", VideoAdHandler(this, adContainer, wv))
        wv.registerHandler("callPhone", CallPhoneHandler.instance)
        wv.registerHandler("requestPhonePermission", PhonePermissionRequestHandler)
        wv.registerHandler("downloadApk", DownloadApkHandler)
        wv.registerHandler("signRemind", CalendarPermissionHandler)
        wv.registerHandler("redPacketRainRemind", RedPacketRainHandler())
    }

    private fun observeRewards() {
        // A null coin returns early and opens no dialog.
        model.getWinCoin().observe(viewLifecycleOwner, Observer { coin ->
            WVJBWebViewHelper.showGameAdDialog(this, coin ?: return@Observer, model, webView)
        })
        model.getJumpCoin().observe(viewLifecycleOwner, Observer { coin ->
            WVJBWebViewHelper.showJumpAdDialog(this, coin ?: return@Observer, model, webView)
        })
        // One observer serves both doubled rewards and shows the coins as a toast.
        val won = Observer<com.mx.brivonix.task.data.GameCoinEntity> { coin ->
            coin?.let { toast(getString(R.string.task_coin_won, it.coin)) }
        }
        model.getWinDoubleCoin().observe(viewLifecycleOwner, won)
        model.getJumpDoubleCoin().observe(viewLifecycleOwner, won)
        model.getShareQrcode().observe(viewLifecycleOwner, Observer { share ->
            share ?: return@Observer
            // Returns the share result to the page as {url, invite_code}.
            webView.callHandler("shareQrcodeCallback", JSONObject().put("url", share.url).put("invite_code", share.invite_code))
        })
    }

    @Deprecated("the page's file chooser answers here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The shared helper ignores any request code other than its file chooser's.
        WVJBWebViewHelper.instance.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        // Walks back through the page's history first and leaves the page only when there is none.
        if (this::webView.isInitialized && webView.canGoBack()) webView.goBack() else router.back()
        return true
    }

    override fun onDestroyView() {
        // The web view is destroyed before the view hierarchy is torn down.
        if (this::webView.isInitialized) webView.destroy()
        super.onDestroyView()
    }
}
