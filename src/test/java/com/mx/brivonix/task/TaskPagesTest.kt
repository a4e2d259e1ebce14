/*
 * Opens the task web pages the ways the app reaches them: the set-wallpaper result dialog's link,
 * a pushed address, and routes from another page. It then checks the bridge handlers those pages
 * register. send() writes the bridge's message format straight into the WebView's registered
 * WVJBInterface object and reads the handler's answer back from the script it evaluated.
 * Router.currentFragment() is how every test finds the page on top, so each step that opens a page
 * is followed by idle() or a settle before it is read.
 */
package com.mx.brivonix.task

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import com.android.sdk.lib.common.repository.http.Hosts
import com.bravavik.android.router.Router
import com.bravavik.android.xc.TokenStore
import com.bravavik.android.xc.WebUrls
import com.mx.brivonix.mine.component.LoginFragment
import androidx.lifecycle.ViewModelProviders
import com.mx.brivonix.task.component.ActiveFragment
import com.mx.brivonix.task.component.GameAdDialogDismissAction
import com.mx.brivonix.task.viewmodel.GameViewModel
import org.robolectric.shadows.ShadowToast
import com.mx.brivonix.task.component.TaskAdDialog
import com.mx.brivonix.task.component.TaskFragment
import com.mx.brivonix.task.component.TaskWebFragment
import com.mx.brivonix.task.component.WVJBWebViewHelper
import com.mx.brivonix.task.component.WebViewPageFragment
import com.mx.drarono.MainActivity
import com.mx.drarono.R
import com.mx.drarono.TestServer
import com.mx.drarono.component.MainFragment
import com.zm.common.Kue
import component.SettingSucFailDialog
import configs.Constants
import configs.prefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wendu.webviewjavascriptbridge.WVJBWebView
import java.net.URL
import com.mx.drarono.TestServer.settle
import com.mx.drarono.TestServer.settleUntil

/** The task pages, opened as their callers open them, and the bridge handlers as the pages call them. */
@RunWith(RobolectricTestRunner::class)
class TaskPagesTest {

    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun end() = TestServer.endApps()

    /**
     * Runs the main looper's queued tasks without moving its clock, so routes and handler answers
     * posted by a call are done before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the server's answers (worker threads) arrive and the main looper run them. */
    private fun page(): TaskWebFragment = Router.currentFragment() as TaskWebFragment

    /** The lottery link of the set-wallpaper result dialog opens the lottery page over the main screen. */
    private fun openLotteryPage(): TaskWebFragment {
        TestServer.bindServices()
        TestServer.launch()
        // Services are bound before launch, and the wait for MainFragment lets the lottery page
        // open over the main screen rather than over the launch screen.
        settleUntil { Router.currentFragment() is MainFragment }
        assertTrue(Router.currentFragment() is MainFragment)
        // The dialog's static click listener, called with no view, opens the lottery page through
        // the router; idle() lets that route run.
        SettingSucFailDialog.ModuleTaskClickListener.onClick(null)
        idle()
        return page()
    }

    /** Sends a message as the page's script does; the handler's answer, as handed back to the page. */
    private fun send(web: WVJBWebView, handler: String, data: Any? = null): Any? {
        // A fresh callbackId for each call, so an answer left from an earlier send cannot match.
        val id = "cb_" + System.nanoTime()
        val message = JSONObject().put("handlerName", handler).put("callbackId", id)
        if (data != null) message.put("data", data)
        (shadowOf(web).getJavascriptInterface("WVJBInterface") as WVJBWebView).postMessage(message.toString())
        idle()
        // null when nothing has been evaluated yet, as with a handler that answers later.
        val js = shadowOf(web).lastEvaluatedJavascript ?: return null
        // The answer is the JSON between the first '(' and the last ')' of the evaluated call. For
        // example, f({"responseId":"cb_1","responseData":"1"}) gives "1" for id cb_1, and an
        // answer for any other id gives null.
        val answer = JSONObject(js.substringAfter('(').substringBeforeLast(')'))
        return if (answer.optString("responseId") == id) answer.opt("responseData") else null
    }

    @Test
    fun lotteryLinkOpensThePageOnTheStandInAndItsRoutesOpenTheTaskAndActivityPages() {
        val lottery = openLotteryPage()
        assertTrue(lottery is WebViewPageFragment)
        val loaded = shadowOf(lottery.webView).lastLoadedUrl
        assertEquals(Hosts.pageUrl(WebUrls.lotteryUrl), loaded)
        assertTrue(loaded.startsWith(TestServer.server.baseUrl()))
        // readText fetches the loaded page from the server itself and checks its content.
        assertTrue(URL(loaded).readText().contains("幸运抽奖"))

        // the page's route handler opens the task centre, its open-url handler the activity page
        send(lottery.webView, "route", JSONObject().put("url", "/module_task/index"))
        val task = page()
        assertTrue(task is TaskFragment)
        assertEquals(Hosts.pageUrl(WebUrls.taskUrl), shadowOf(task.webView).lastLoadedUrl)
        send(task.webView, "openUrl", JSONObject().put("url", "/module_task/active"))
        val active = page()
        assertTrue(active is ActiveFragment)
        assertTrue(URL(shadowOf(active.webView).lastLoadedUrl).readText().contains("redPacketRainRemind"))

        // back closes the pages one by one
        active.onBackPressed()
        idle()
        assertTrue(Router.currentFragment() is TaskFragment)
    }

    @Test
    fun pushedAddressOnTheAppHostOpensTheWebPage() {
        TestServer.bindServices()
        val controller = TestServer.launch()
        settleUntil { Router.currentFragment() is MainFragment }
        assertTrue(Router.currentFragment() is MainFragment)
        // The push extra reaches the running activity through newIntent. The opened page's url
        // argument is the pushed address exactly, not passed through Hosts.pageUrl.
        controller.newIntent(Intent(controller.get(), MainActivity::class.java).putExtra("push", WebUrls.rainboxUrl))
        settle(1)
        assertTrue(page() is WebViewPageFragment)
        assertEquals(WebUrls.rainboxUrl, page().requireArguments().getString("url"))
    }

    @Test
    fun bridgeHandlersCopyDescribeStoreAndReload() {
        val web = openLotteryPage().webView
        // copy answers "1" after putting the text on the clipboard, and "0" when the data has no
        // text.
        assertEquals("1", send(web, "copy", JSONObject().put("text", "INV123")))
        val clipboard = Kue.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("INV123", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("0", send(web, "copy", JSONObject()))

        // getDeviceInfo answers with a JSON string, not an object, so it is parsed again here.
        val info = JSONObject(send(web, "getDeviceInfo") as String)
        assertEquals("android", info.getString("platform"))
        assertEquals(Constants.getVersionName(), info.getString("version"))
        assertEquals(Constants.udi, info.getString("udi"))

        // setStorage writes into the app's prefs; a key without a value answers "0".
        assertEquals("1", send(web, "setStorage", JSONObject().put("key", "active_seen").put("value", "yes")))
        assertEquals("yes", prefs(Kue.context).getString("active_seen", null))
        assertEquals("0", send(web, "setStorage", JSONObject().put("key", "no_value")))

        // reload is checked by the shadow's counter rising by exactly one and by the history
        // having been cleared.
        val reloads = shadowOf(web).reloadInvocations
        assertEquals("1", send(web, "reload"))
        assertEquals(reloads + 1, shadowOf(web).reloadInvocations)
        assertTrue(shadowOf(web).wasClearHistoryCalled())
    }

    @Test
    fun loginCheckAnswersForAGuestAndTheLoginHandlerOpensTheLoginPage() {
        val web = openLotteryPage().webView
        // Constants.ISLOG is a shared static; the finally block restores its old value so later
        // tests do not inherit this one's.
        val guest = Constants.ISLOG
        try {
            Constants.ISLOG = false
            // With ISLOG false, both handlers answer true and no login page opens. With it true,
            // both answer false and login opens LoginFragment.
            assertEquals(true, send(web, "isLogin"))
            assertEquals(true, send(web, "login", JSONObject()))
            assertFalse(Router.currentFragment() is LoginFragment)

            Constants.ISLOG = true
            assertEquals(false, send(web, "isLogin"))
            assertEquals(false, send(web, "login", JSONObject().put("from", "task")))
            assertTrue(Router.currentFragment() is LoginFragment)
        } finally {
            Constants.ISLOG = guest
        }
    }

    @Test
    fun wonGameRoundAddsCoinsOnTheStandInAndShowsThemInTheGameDialog() {
        val server = TestServer.server
        // Posts an empty body to the server's temporary login to get a token and a user id. Saving
        // the token ties the page's game calls to that user, whose coins are then read by id.
        val token = JSONObject(URL(server.baseUrl() + "/api/login/temp").openConnection().run {
            doOutput = true
            getOutputStream().close()
            getInputStream().reader().readText()
        }).getJSONObject("data")
        TokenStore.saveToken(token.getString("token"), Kue.context)
        val userId = token.getJSONObject("user").getInt("id")
        val page = openLotteryPage()

        // A won level-3 round: the server credits this user 30 coins and records the joined game,
        // and the game dialog shows the amount.
        assertEquals("1", send(page.webView, "gameResult", JSONObject().put("isSuccess", true).put("level", 3)))
        settle(2)
        assertEquals(30, server.task.coins(userId))
        assertTrue(server.task.joinedGames.any { it.get("user_id").asInt == userId })
        val dialog = WVJBWebViewHelper.getGameAdDialog()
        assertTrue(dialog.isAdded)
        assertEquals("+30 金币", dialog.requireView().findViewById<TextView>(R.id.task_dialog_coin).text.toString())

        // the dialog's video reward doubles the round once and tells the page
        GameAdDialogDismissAction(ViewModelProviders.of(page).get(GameViewModel::class.java), page.webView).invoke()
        // After the dismiss action, the round is doubled from 30 to 60 coins on the server, the
        // page's gameDoubleCallback runs, and a toast names the 30 coins added.
        settle(2)
        assertEquals(60, server.task.coins(userId))
        assertTrue(shadowOf(page.webView).lastEvaluatedJavascript.contains("gameDoubleCallback"))
        assertEquals("获得 30 金币", ShadowToast.getTextOfLatestToast())

        // a lost round opens the game dialog without coins and adds none
        assertEquals("1", send(page.webView, "gameResult", JSONObject().put("isSuccess", false).put("level", 3)))
        settle(1)
        assertEquals(60, server.task.coins(userId))
        assertFalse(WVJBWebViewHelper.getGameAdDialog().requireView().findViewById<TextView>(R.id.task_dialog_coin).isShown)
        // Data that is not a JSON object answers "0".
        assertEquals("0", send(page.webView, "gameResult", "not json"))
    }

    @Test
    fun videoAdOnNoFillAnswersTheRequestAndCallsNoPageCallback() {
        val web = openLotteryPage().webView
        // With no fill, the request is still answered "1", but the page's callBack is never
        // evaluated and no ad view is kept. A request without callBack answers "0".
        assertEquals("1", send(web, "videoAd", JSONObject().put("callBack", "videoCallback").put("video_pos", "xx_task_video")))
        settle(1)
        assertFalse(shadowOf(web).lastEvaluatedJavascript.contains("videoCallback"))
        assertNull(WVJBWebViewHelper.instance.adView)
        assertEquals("0", send(web, "videoAd", JSONObject().put("video_pos", "xx_task_video")))
    }

    @Test
    fun callPhoneAsksForThePermissionThroughAndroidAndDialsOnceGranted() {
        // before the main screen asks for its own permissions (Android answers one request at a time)
        TestServer.launch()
        idle()
        SettingSucFailDialog.ModuleTaskClickListener.onClick(null)
        idle()
        val page = page()
        val activity = page.requireActivity()
        val number = JSONObject().put("phone", "10086")
        // not granted: the system is asked, and nothing is dialled before it answers
        shadowOf(activity).clearNextStartedActivities()
        // Earlier recorded intents were cleared, so the next one read is the permission request
        // itself. callPhone gives no answer while that request is pending, hence null.
        assertNull(send(page.webView, "callPhone", number))
        val asked = shadowOf(activity).nextStartedActivity
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.action)
        assertEquals(listOf(android.Manifest.permission.CALL_PHONE), asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Granting in the shadow first lets the later permission check pass. The result is then
        // handed to the permission library's fragment tagged RxPermissions, which lets the dial go
        // ahead.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.CALL_PHONE)
        val asker = activity.supportFragmentManager.findFragmentByTag("RxPermissions")!!
        asker.onRequestPermissionsResult(42, arrayOf(android.Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:10086", dial.dataString)
        // With the permission already held, callPhone dials straight away and answers "1".
        assertEquals("1", send(page.webView, "callPhone", number))
    }
}
