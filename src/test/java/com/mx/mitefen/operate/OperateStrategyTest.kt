/*
 * Tests IntervalStrategy and PeriodStrategy by hosting a bare fragment in a FragmentActivity. Each
 * strategy gets that fragment and a Checker, and the test then advances the main looper's clock in
 * seconds. After each step a test looks for an attached OperateDialog tagged "OperateDialog" in
 * the host's child fragment manager. It also reads the counts or periods PopupHelper stored for
 * the activity. setUp dispatches the "main" DialogManager queue before any strategy starts, and
 * tearDown releases that queue and destroys the activity.
 */
package com.mx.mitefen.operate

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bravavik.android.checker.Checker
import com.bravavik.android.popup.PopupHelper
import com.bravavik.android.util.DialogManager
import com.mx.mitefen.data.OperateConfig
import com.mx.mitefen.data.OperateConfigPeriod
import com.mx.mitefen.operate.strategy.IntervalStrategy
import com.mx.mitefen.operate.strategy.PeriodStrategy
import configs.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The operate pop-up strategies: how often (interval) and when (period) the pop-up is offered. */
@RunWith(RobolectricTestRunner::class)
class OperateStrategyTest {

    /**
     * A fragment with an empty view; the strategies show their dialog in its child fragment
     * manager.
     */
    class Host : Fragment() {
        override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, state: android.os.Bundle?): View =
            View(requireContext())
    }

    private lateinit var controller: ActivityController<FragmentActivity>
    private lateinit var host: Host
    /**
     * A checker that always passes, so only timing decides whether a dialog shows.
     */
    private val always = object : Checker {
        override fun check() = true
    }

    @Before
    fun setUp() {
        // setup() brings the activity to resumed before the host fragment is committed
        // synchronously.
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host = Host()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        DialogManager.queueOf("main").dispatch()
    }

    @After
    fun tearDown() {
        DialogManager.release("main")
        controller.pause().stop().destroy()
    }

    /**
     * Moves the main looper's clock forward by the given seconds, running every task that falls
     * due.
     */
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun shownDialog(): OperateDialog? =
        (host.childFragmentManager.findFragmentByTag("OperateDialog") as? OperateDialog)?.takeIf { it.isAdded }

    private fun config(type: Int, frequency: Int, intervalMinutes: Long, periods: List<OperateConfigPeriod>?) =
        OperateConfig(1, 7, 3, "", "/mitefen/main", 0, 0, "", type, frequency, intervalMinutes, periods, 1)

    @Test
    fun intervalShowsUpToTheFrequencyOneIntervalApart() {
        // Type 1, frequency 2 and interval 1 minute allow at most two shows, 60 s apart.
        val strategy = IntervalStrategy(config(1, 2, 1, null), host, always)
        strategy.start()
        advance(3)
        assertTrue(shownDialog() != null)
        assertEquals(1, PopupHelper.count(Constants.operatePopupId(), controller.get()))

        shownDialog()!!.dismissAllowingStateLoss()
        // After the dismissal, 30 s falls short of the 60 s interval, while 30 + 40 = 70 s passes
        // it.
        advance(30)
        assertTrue("not before the interval", shownDialog() == null)
        advance(40)
        assertTrue("again after one interval (minutes)", shownDialog() != null)
        assertEquals(2, PopupHelper.count(Constants.operatePopupId(), controller.get()))

        shownDialog()!!.dismissAllowingStateLoss()
        // 180 s covers three more intervals, yet the count stays at 2.
        advance(180)
        assertTrue("no more once the frequency is reached", shownDialog() == null)
        assertEquals(2, PopupHelper.count(Constants.operatePopupId(), controller.get()))
        strategy.stop()
    }

    @Test
    fun periodShowsOncePerPeriodThenStops() {
        // The period spans the whole day, so the current time always falls inside it.
        val wholeDay = OperateConfigPeriod("00:00:00", "23:59:59")
        val strategy = PeriodStrategy(config(2, 0, 0, listOf(wholeDay)), host, always)
        strategy.start()
        // one second to find the period, one more to show
        advance(2)
        assertTrue(shownDialog() != null)
        // The shown period is recorded under the period store key.
        assertEquals(listOf(wholeDay), PopupHelper.getPeriods(Constants.getPeriodStoreKey(), controller.get()))

        // the shown period is no longer offered: with no period left the strategy ends on the next
        // tick, taking its dialog down
        advance(1)
        assertTrue(strategy.stopped)
        assertFalse(shownDialog() != null)
    }

    @Test
    fun nothingShowsWhileTheCheckerFails() {
        // A checker that always fails: ten seconds pass and nothing is shown or counted.
        val strategy = IntervalStrategy(config(1, 1, 1, null), host, object : Checker {
            override fun check() = false
        })
        strategy.start()
        advance(10)
        assertTrue(shownDialog() == null)
        assertEquals(0, PopupHelper.count(Constants.operatePopupId(), controller.get()))
        strategy.stop()
    }
}
