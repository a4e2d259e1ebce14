/*
 * Follows the app from StartActivity through the privacy dialog, the splash's guest login and tab
 * loading, and the splash ad to the main screen. It also covers back presses, push intents and
 * returns from the background. Privacy agreement is reset to false before each test, so tests that
 * skip the dialog set it true themselves. Tests that need only the main screen launch MainActivity
 * through TestServer and settle until MainFragment is current. Background time is moved with
 * ShadowSystemClock.
 */
package com.mx.drarono

import android.app.Dialog
import android.os.Looper
import android.view.View
import com.bravavik.android.router.Router
import android.content.Intent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mx.drarono.component.MainFragment
import org.robolectric.shadows.ShadowToast
import com.mx.drarono.component.SplashAdFragment
import com.mx.drarono.component.SplashFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mx.drarono.viewmodule.MainViewModel
import androidx.lifecycle.ViewModelProvider
import com.zm.sdk.launcher.utils.LauncherSP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import com.mx.drarono.TestServer.settle
import com.mx.drarono.TestServer.settleUntil

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    @Before
    fun server() {
        TestServer.start()
        TestServer.bindServices()
        LauncherSP.isAgreePrivacy = false
    }

    @After
    fun end() = TestServer.endApps()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun firstStartShowsPrivacyDialogAndAgreeOpensMain() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
        // After setup and idle, the latest dialog is the privacy dialog.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Agreeing stores the choice, starts MainActivity and finishes StartActivity, all checked
        // below.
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
        // Declining finishes StartActivity without starting anything and leaves the stored choice
        // false.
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
        // With agreement already stored, no dialog appears and MainActivity starts at once.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }

    /** Lets the looper clock and the server's answers move on, [seconds] of app time. */
    private fun startToMain(): MainActivity {
        LauncherSP.isAgreePrivacy = true
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
        // This launches MainActivity with the very intent StartActivity started, so its extras
        // reach it. The controller is kept for endApps.
        return TestServer.launch(shadowOf(start).nextStartedActivity).get()
    }

    @Test
    fun splashLogsInLoadsTabsThenSplashAdLeadsToMainScreen() {
        // An empty token forces the splash to log in as a guest, which is checked after the
        // settle.
        configs.Constants.dataStore.saveToken("")
        val main = startToMain()
        idle()
        assertTrue(Router.currentFragment() is SplashFragment)
        // Three seconds cover the guest login and the nav-tab request. By then a token exists, the
        // qid starts with qid_, and the view model holds the three tab paths in the server's
        // order.
        settle(3)
        assertTrue(configs.Constants.dataStore.getToken().isNotEmpty())
        assertTrue(configs.Constants.getQid().startsWith("qid_"))
        val model = ViewModelProvider(main).get(MainViewModel::class.java)
        assertEquals(listOf("/mitefen/home", "/mitefen/tab_bg", "/mitefen/tab_album"), model.navTabs.value!!.map { it.path })
        // Six more seconds let the splash ad give way to the main screen.
        settle(6)
        val first = Router.currentFragment()
        assertTrue(first is MainFragment)
        val nav = first!!.requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertEquals(3, nav.menu.size())
        // Exactly one BaseFragment remains in the activity, so splash and splash ad were removed,
        // not left under the main screen.
        assertEquals(1, main.supportFragmentManager.fragments.count { it is com.zm.common.BaseFragment })
    }

    @Test
    fun backOnMainScreenWarnsThenLeavesToHome() {
        val main = startToMain()
        settleUntil { Router.currentFragment() is MainFragment }
        assertTrue(Router.currentFragment() is MainFragment)
        // This is cleared so the first back press can be seen to start nothing.
        shadowOf(main).clearNextStartedActivities()
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        // A second press starts the home screen intent (CATEGORY_HOME).
        main.onBackPressed()
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun pushRouteOpensItsPageFromTheMainScreen() {
        val controller = TestServer.launch()
        val main = controller.get()
        settleUntil { Router.currentFragment() is MainFragment }
        assertTrue(Router.currentFragment() is MainFragment)
        shadowOf(main).clearNextStartedActivities()
        // A new intent with a push extra reaches the running activity, which follows the route.
        // For /app/splash_bridge it starts MainActivity.
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("push", "/app/splash_bridge"))
        settle(1)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun aReturnAfterThirtySecondsInTheBackgroundShowsTheSplashAdThenThePageAgain() {
        val controller = TestServer.launch()
        settleUntil { Router.currentFragment() is MainFragment }
        val opened = mutableListOf<Fragment>()
        // This records every fragment whose view is created in the activity's own manager (not
        // nested ones), so a splash ad is seen even after it has left.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: android.os.Bundle?) {
                opened += f
            }
        }, false)
        // back from the home screen within 30 s: no splash
        controller.pause().stop()
        // 29 s in the background stays under the thirty seconds, so no splash ad opens.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(29))
        controller.restart().resume()
        idle()
        assertTrue(opened.none { it is SplashAdFragment })

        controller.pause().stop()
        // A 30 s absence reaches the limit, so the splash ad opens with isHotStartBack true.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30))
        controller.restart().resume()
        idle()
        // single() requires that the splash ad appeared exactly once.
        val splash = opened.single { it is SplashAdFragment }
        assertTrue(splash.requireArguments().getBoolean("isHotStartBack"))
        // the stand-in serves no splash slot, so it goes back at once to the page the app left
        assertTrue(Router.currentFragment() is MainFragment)
    }
}
