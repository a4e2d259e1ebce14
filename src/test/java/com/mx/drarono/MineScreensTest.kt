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
import org.junit.Assert.assertEquals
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
}
