package com.mx.drarono

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.bravavik.android.xc.WebUrls
import com.mx.drarono.component.WebViewActivity
import com.zm.sdk.launcher.utils.LauncherSP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start screen's agreement dialog: each link opens the agreement web page with its address. */
@RunWith(RobolectricTestRunner::class)
class AgreementLinksTest {

    @Before
    fun server() {
        TestServer.start()
        LauncherSP.isAgreePrivacy = false
        // ARouter is set up once per JVM and keeps the first test's application as the context it
        // starts pages from; Robolectric makes a new application for every test.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }
            .set(null, RuntimeEnvironment.getApplication())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps [linkId] in the agreement dialog and returns what was started. */
    private fun tapLink(linkId: Int): Intent {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(linkId).performClick()
        idle()
        // ARouter starts it from the application context, as a new task.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    private fun assertOpensPage(started: Intent, url: String) {
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals(url, started.getStringExtra("url"))
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The page itself loads that address.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        page.findViewById<View>(R.id.go_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun userAgreementLinkOpensUserAgreementPage() {
        assertOpensPage(tapLink(R.id.tv_user_agreement), WebUrls.userCoinUrl)
    }

    @Test
    fun privacyPolicyLinkOpensPrivacyPage() {
        assertOpensPage(tapLink(R.id.tv_privacy_policy), WebUrls.secretCoinUrl)
    }
}
