package com.mx.drarono

import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.bravavik.android.router.Router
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
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings screen (route module_mine/new_setting) opens the agreements on the web page screen. */
@RunWith(RobolectricTestRunner::class)
class MineScreensTest {

    @Before
    fun server() {
        TestServer.start()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun settingsUserAgreementOpensTheAgreementPage() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        Router.navigate("/module_mine/new_setting")
        idle()
        val settings = Router.currentFragment()
        assertTrue(settings is SystemNewSettingFragment)
        settings!!.requireView().findViewById<View>(com.mx.brivonix.mine.R.id.cl_user_agreement).performClick()
        idle()
        val page = Router.currentFragment()
        assertTrue(page is SecretsFragment)
        assertEquals(WebUrls.userCoinUrl, page!!.requireArguments().getString("url"))
        val web = page.requireView().findViewById<WebView>(com.mx.brivonix.mine.R.id.secrets_page_web)
        assertEquals(WebUrls.userCoinUrl, shadowOf(web).lastLoadedUrl)
        page.requireView().findViewById<View>(com.mx.brivonix.mine.R.id.secrets_page_back).performClick()
        idle()
        assertTrue(Router.currentFragment() is SystemNewSettingFragment)
    }

    @Test
    fun mineScreenListsItsMenuAndSendsGuestsToLogin() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        Router.navigate("/module_mine/index")
        idle()
        val mine = Router.currentFragment()
        assertTrue(mine is MineFragment)
        val list = mine!!.requireView().findViewById<RecyclerView>(com.mx.brivonix.mine.R.id.recycler_mine)
        assertEquals(2, list.adapter!!.itemCount)
        mine.requireView().findViewById<View>(com.mx.brivonix.mine.R.id.btn_login).performClick()
        idle()
        assertTrue(Router.currentFragment() is LoginFragment)
    }

    /** Lets the server's answers (worker threads) arrive and the main looper run them. */
    private fun settle(seconds: Int) {
        repeat(seconds * 10) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun phoneLoginWithTheSentCodeStoresAMember() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        Router.navigate("/module_mine/index/login")
        idle()
        Router.currentFragment()!!.requireView().findViewById<View>(com.mx.brivonix.mine.R.id.login_phone).performClick()
        idle()
        val page = Router.currentFragment()!!
        assertTrue(page is PhoneLoginFragment)
        val view = page.requireView()
        view.findViewById<EditText>(com.mx.brivonix.mine.R.id.phone_login_number).setText("13800000000")
        view.findViewById<View>(com.mx.brivonix.mine.R.id.phone_login_send_code).performClick()
        settle(1)
        val code = TestServer.server.mine.codeSentTo("13800000000")
        assertNotNull(code)
        view.findViewById<EditText>(com.mx.brivonix.mine.R.id.phone_login_code).setText(code)
        view.findViewById<View>(com.mx.brivonix.mine.R.id.phone_login_submit).performClick()
        settle(2)
        assertEquals("13800000000", Constants.UPHON)
        assertFalse(Constants.ISLOG)
        // Both login pages are gone once the member is stored.
        assertFalse(Router.currentFragment() is PhoneLoginFragment)
        assertFalse(Router.currentFragment() is LoginFragment)
    }

    @Test
    fun feedbackReachesTheServer() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        Router.navigate("/module_mine/index/feedback_send")
        idle()
        val view = Router.currentFragment()!!.requireView()
        view.findViewById<EditText>(com.mx.brivonix.mine.R.id.feedback_content).setText("壁纸加载慢")
        view.findViewById<EditText>(com.mx.brivonix.mine.R.id.feedback_way).setText("qq 12345")
        view.findViewById<View>(com.mx.brivonix.mine.R.id.feedback_submit).performClick()
        settle(1)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val sent = TestServer.server.mine.feedbacks.last()
        assertEquals("壁纸加载慢", sent.get("content").asString)
        assertEquals("qq 12345", sent.get("way").asString)
    }
}
