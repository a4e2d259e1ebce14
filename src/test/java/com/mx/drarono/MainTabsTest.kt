/*
 * Drives the main screen the way a user would. Each test starts the server, binds the step-count
 * service and marks privacy as agreed. It then launches the main activity, settles until the
 * Router shows MainFragment, and reads the bottom navigation and the child fragments that are
 * added and not hidden. A new user gets no background tab, while a first_start_time two days back
 * makes it visible. Selecting a menu item and settling a second swaps which single child is shown.
 */
package com.mx.drarono

import androidx.core.content.edit
import com.bravavik.android.router.Router
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mx.drarono.component.MainFragment
import com.mx.mitefen.HomeFragment
import com.mx.mitefen.component.TabAlbumFragment
import com.mx.mitefen.component.TabBgFragment
import com.zm.common.Kue
import com.zm.sdk.launcher.utils.LauncherSP
import configs.prefs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.mx.drarono.TestServer.settle
import com.mx.drarono.TestServer.settleUntil

/** The main screen's tabs, made from the server's nav tabs through the Router, as a user meets them. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @Before
    fun server() {
        TestServer.start()
        TestServer.bindServices()
        // This is set before any launch, so the app starts as it would for a user who has already
        // agreed.
        LauncherSP.isAgreePrivacy = true
    }

    @After
    fun end() = TestServer.endApps()

    private fun mainScreen(): MainFragment {
        TestServer.launch()
        // The splash comes first, so this polls a second at a time for up to 20 s. If MainFragment
        // never becomes current, the cast on the next line fails.
        settleUntil { Router.currentFragment() is MainFragment }
        return Router.currentFragment() as MainFragment
    }

    /**
     * Hidden children are left out, so single() in the tests holds only when exactly one tab
     * fragment is visible.
     */
    private fun shown(main: MainFragment) = main.childFragmentManager.fragments.filter { it.isAdded && !it.isHidden }

    @Test
    fun newUserStartsOnHomeWithoutTheBackgroundTabAndSwitchesToTheAlbum() {
        val main = mainScreen()
        assertTrue(shown(main).single() is HomeFragment)
        val nav = main.requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // navigation_1 is the item that shows TabBgFragment, as the second test proves; here it
        // stays hidden.
        assertFalse(nav.menu.findItem(R.id.navigation_1).isVisible)
        // Setting selectedItemId acts like a tap, and the child switch needs the looper to run,
        // hence the settle.
        nav.selectedItemId = R.id.navigation_2
        settle(1)
        assertTrue(shown(main).single() is TabAlbumFragment)
    }

    @Test
    fun returningUserSeesTheBackgroundTab() {
        // Now minus 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms puts the first start two days back.
        // It is written before launch so the main screen sees it when it builds its tabs.
        prefs(Kue.context).edit { putLong("first_start_time", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L) }
        val main = mainScreen()
        val nav = main.requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertTrue(nav.menu.findItem(R.id.navigation_1).isVisible)
        nav.selectedItemId = R.id.navigation_1
        settle(1)
        assertTrue(shown(main).single() is TabBgFragment)
    }
}
