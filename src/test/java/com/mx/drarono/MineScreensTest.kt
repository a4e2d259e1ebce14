/*
 * Exercises the mine module through the Router against the shared test server. Each test launches
 * MainActivity, idles the main looper, navigates by path and clicks views by id. It then checks
 * the current fragment, the opened page's arguments and web view, toasts, stored constants and
 * what the server recorded. Plain idle() runs only work already due on the main looper. settle()
 * and settleUntil() are used wherever a request goes to the server on another thread. View ids
 * come from com.mx.brivonix.mine.R, the module's own resources.
 */
package com.mx.drarono

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.mx.brivonix.mine.component.SendFeedBackFragment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import android.view.View
import android.webkit.WebView
import com.bravavik.android.router.Router
import com.mx.drarono.component.MainFragment
import com.bravavik.android.xc.WebUrls
import com.mx.brivonix.mine.component.LoginFragment
import com.mx.brivonix.mine.component.MineFragment
import com.mx.brivonix.mine.component.SecretsFragment
import androidx.recyclerview.widget.RecyclerView
import com.mx.brivonix.mine.component.SystemNewSettingFragment
import android.widget.EditText
import com.mx.brivonix.mine.component.PhoneLoginFragment
import configs.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.mx.drarono.TestServer.settle
import com.mx.drarono.TestServer.settleUntil

/**
 * The mine module's screens: settings and their agreement pages, the mine screen's menu and coin
 * balance, phone login, and the feedback page.
 */
@RunWith(RobolectricTestRunner::class)
class MineScreensTest {

    @Before
    fun server() {
        TestServer.start()
        TestServer.bindServices()
    }

    /**
     * This runs what is already queued on the main looper without waiting for other threads, which
     * is enough for navigation but not for server answers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun end() = TestServer.endApps()

    @Test
    fun settingsUserAgreementOpensTheAgreementPage() {
        TestServer.launch()
        idle()
        // Navigation posts its fragment change, so idle() must run before currentFragment()
        // reflects it.
        Router.navigate("/module_mine/new_setting")
        idle()
        val settings = Router.currentFragment()
        assertTrue(settings is SystemNewSettingFragment)
        settings!!.requireView().findViewById<View>(com.mx.brivonix.mine.R.id.cl_user_agreement).performClick()
        idle()
        val page = Router.currentFragment()
        assertTrue(page is SecretsFragment)
        // The agreement row passes WebUrls.userCoinUrl as the url argument, and the page loads
        // that same url into its web view, as the shadow's lastLoadedUrl shows.
        assertEquals(WebUrls.userCoinUrl, page!!.requireArguments().getString("url"))
        val web = page.requireView().findViewById<WebView>(com.mx.brivonix.mine.R.id.secrets_page_web)
        assertEquals(WebUrls.userCoinUrl, shadowOf(web).lastLoadedUrl)
        // The page's back button removes it and returns to the settings screen underneath.
        page.requireView().findViewById<View>(com.mx.brivonix.mine.R.id.secrets_page_back).performClick()
        idle()
        assertTrue(Router.currentFragment() is SystemNewSettingFragment)
    }

    @Test
    fun mineScreenListsItsMenuAndSendsGuestsToLogin() {
        TestServer.launch()
        idle()
        Router.navigate("/module_mine/index")
        idle()
        val mine = Router.currentFragment()
        assertTrue(mine is MineFragment)
        val list = mine!!.requireView().findViewById<RecyclerView>(com.mx.brivonix.mine.R.id.recycler_mine)
        // A guest sees two menu rows.
        assertEquals(2, list.adapter!!.itemCount)
        mine.requireView().findViewById<View>(com.mx.brivonix.mine.R.id.btn_login).performClick()
        idle()
        assertTrue(Router.currentFragment() is LoginFragment)
    }

    /** Lets the server's answers (worker threads) arrive and the main looper run them. */
    @Test
    fun phoneLoginWithTheSentCodeStoresAMember() {
        TestServer.launch()
        idle()
        Router.navigate("/module_mine/index/login")
        idle()
        // From the login choices, the phone option opens PhoneLoginFragment.
        Router.currentFragment()!!.requireView().findViewById<View>(com.mx.brivonix.mine.R.id.login_phone).performClick()
        idle()
        val page = Router.currentFragment()!!
        assertTrue(page is PhoneLoginFragment)
        val view = page.requireView()
        view.findViewById<EditText>(com.mx.brivonix.mine.R.id.phone_login_number).setText("13800000000")
        view.findViewById<View>(com.mx.brivonix.mine.R.id.phone_login_send_code).performClick()
        // Sending the code is a server request on a worker thread. settle(1) gives it a second of
        // real time before the test asks the server which code it sent to that number.
        settle(1)
        val code = TestServer.server.mine.codeSentTo("13800000000")
        assertNotNull(code)
        view.findViewById<EditText>(com.mx.brivonix.mine.R.id.phone_login_code).setText(code)
        view.findViewById<View>(com.mx.brivonix.mine.R.id.phone_login_submit).performClick()
        // Two seconds let the login request and its answer go through.
        settle(2)
        assertEquals("13800000000", Constants.UPHON)
        assertFalse(Constants.ISLOG)
        // Both login pages are gone once the member is stored.
        assertFalse(Router.currentFragment() is PhoneLoginFragment)
        assertFalse(Router.currentFragment() is LoginFragment)
    }

    private fun feedbackPage(): MainActivity {
        // get() hands back the activity, which the feedback test needs for its started activities
        // and content resolver.
        val activity = TestServer.launch().get()
        idle()
        Router.navigate("/module_mine/index/feedback_send")
        idle()
        return activity
    }

    @Test
    fun feedbackIsSentWithItsPicture() {
        val activity = feedbackPage()
        val view = Router.currentFragment()!!.requireView()
        // a picture chosen in the gallery
        view.findViewById<View>(com.mx.brivonix.mine.R.id.feedback_add_image).performClick()
        // The add-image click starts a GET_CONTENT request for a result. The test answers it
        // itself in place of a gallery.
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.action)
        // This is a media uri with row id 7. Its bytes come from the stream registered on the
        // resolver's shadow.
        val picture = Uri.parse("content://media/external/images/media/7")
        // An 8×8 ARGB bitmap compressed to PNG at quality 100 gives the exact bytes the upload
        // must later serve back.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        shadowOf(activity.contentResolver).registerInputStream(picture, ByteArrayInputStream(png))
        // This delivers RESULT_OK with the picture uri as data, as if the user had picked it.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(picture))
        settle(1)
        view.findViewById<EditText>(com.mx.brivonix.mine.R.id.feedback_content).setText("壁纸加载慢")
        view.findViewById<EditText>(com.mx.brivonix.mine.R.id.feedback_way).setText("qq 12345")
        view.findViewById<View>(com.mx.brivonix.mine.R.id.feedback_submit).performClick()
        settle(1)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // After the success toast, the feedback page has closed itself.
        assertFalse(Router.currentFragment() is SendFeedBackFragment)
        // feedbacks holds each feedback the server received, so last() is this one's JSON.
        val sent = TestServer.server.mine.feedbacks.last()
        assertEquals("壁纸加载慢", sent.get("content").asString)
        assertEquals("qq 12345", sent.get("way").asString)
        // the picture went up first; the feedback names its address, which serves it
        val address = sent.get("img_url").asString
        assertTrue(address.startsWith(TestServer.server.baseUrl() + "/files/upload/"))
        // This reads the uploaded file over HTTP from the server and compares it byte for byte
        // with the PNG.
        assertArrayEquals(png, java.net.URL(address).readBytes())
    }

    @Test
    fun emptyFeedbackIsRefused() {
        feedbackPage()
        // The count is taken first, so the check below shows that no new feedback arrived even if
        // earlier tests sent some.
        val before = TestServer.server.mine.feedbacks.size
        Router.currentFragment()!!.requireView().findViewById<View>(com.mx.brivonix.mine.R.id.feedback_submit).performClick()
        settle(1)
        // Empty content is refused on the page with a toast. The server count stays the same and
        // the page stays open.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast())
        assertEquals(before, TestServer.server.mine.feedbacks.size)
        assertTrue(Router.currentFragment() is SendFeedBackFragment)
    }

    @Test
    fun mineScreenShowsTheCoinBalanceFromTheServer() {
        TestServer.launch()
        idle()
        // the splash's guest login, then the main screen, from where the user goes on
        settleUntil { Router.currentFragment() is MainFragment }
        // Coins are set for the token the guest login saved, which is why the wait for
        // MainFragment must come first.
        TestServer.server.mine.setCoins(Constants.dataStore.getToken(), 12345)
        Router.navigate("/module_mine/index")
        settle(1)
        val mine = Router.currentFragment()!!.requireView()
        val coin = mine.findViewById<TextView>(com.mx.brivonix.mine.R.id.txt_current_coin)
        // The balance arrives from the server on another thread, so the test waits until the text
        // shows it.
        settleUntil { coin.text.toString() == "12345" }
        assertEquals("12345", mine.findViewById<TextView>(com.mx.brivonix.mine.R.id.txt_current_coin).text.toString())
        // The money line is checked too: for 12345 coins it reads 1.23.
        assertEquals("1.23", mine.findViewById<TextView>(com.mx.brivonix.mine.R.id.txt_current_money).text.toString())
    }
}
