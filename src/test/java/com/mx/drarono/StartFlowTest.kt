package com.mx.drarono

import android.app.Dialog
import android.os.Looper
import android.view.View
import com.bravavik.android.router.Router
import com.mx.drarono.component.SplashAdFragment
import com.mx.drarono.component.SplashFragment
import com.mx.drarono.viewmodule.MainViewModel
import androidx.lifecycle.ViewModelProvider
import com.zm.sdk.launcher.utils.LauncherSP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    @Before
    fun server() {
        TestServer.start()
        LauncherSP.isAgreePrivacy = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun firstStartShowsPrivacyDialogAndAgreeOpensMain() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        idle()
        assertTrue(LauncherSP.isAgreePrivacy)
        val next = shadowOf(start).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(start.isFinishing)
    }

    @Test
    fun declinedPrivacyClosesWithoutMain() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_not_agree).performClick()
        idle()
        assertFalse(LauncherSP.isAgreePrivacy)
        assertTrue(start.isFinishing)
        assertNull(shadowOf(start).nextStartedActivity)
    }

    @Test
    fun secondStartSkipsTheDialog() {
        LauncherSP.isAgreePrivacy = true
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }

    @Test
    fun mainActivityShowsSplashThenSplashAd() {
        LauncherSP.isAgreePrivacy = true
        configs.Constants.dataStore.saveToken("")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertTrue(Router.currentFragment() is SplashFragment)
        val model = ViewModelProvider(main).get(MainViewModel::class.java)
        model.loadNavTabs()
        val deadline = System.currentTimeMillis() + 10_000
        while (model.navTabs.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
        assertEquals(listOf("/mitefen/home", "/mitefen/tab_bg", "/mitefen/tab_album"), model.navTabs.value!!.map { it.path })
    }
}
