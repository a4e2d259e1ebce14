/*
 * Drives the guide overlay from a bare Fragment in a FragmentActivity: show() builds a one-page
 * guide with a highlighted rectangle and a tip layout below it, adds it to the window's decor view
 * and reports through GuideChangeListener. Counters record shows, removals, highlight clicks and
 * the inflated tip view, and the test checks them after each step. The steps depend on their
 * order: the first show adds the overlay, a tap inside the highlight only clicks, a tap outside
 * removes the overlay, and a second show with the same label adds nothing.
 */
package com.mx.mitefen

import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import com.bravavik.android.guide.Guide
import com.bravavik.android.guidecore.GuideController
import com.bravavik.android.guidelistener.GuideChangeListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The first-run guide overlay: highlight tap, tap-to-dismiss, show-once label. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A tap is a down and an up at the same point, 50 ms apart, sent to the given view.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun overlayHighlightsTapsAndIsDismissedByATapElsewhere() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
        val decor = activity.window.decorView as ViewGroup
        var clicks = 0
        var shown = 0
        var removed = 0
        var inflated: View? = null
        val listener = object : GuideChangeListener {
            override fun onShowed(controller: GuideController?) { shown++ }
            override fun onRemoved(controller: GuideController?) { removed++ }
        }
        // The tip layout sits below the highlight with an offset of 5; onLayoutInflated keeps its
        // view for the margin check.
        val options = HighlightOptions.Builder()
            .setRelativeGuide(object : RelativeGuide(R.layout.guide_tip_view, Gravity.BOTTOM, 5) {
                override fun onLayoutInflated(view: View?) { inflated = view }
            })
            .setOnClickListener { clicks++ }
            .build()
        // Declared as a local function so the guide labelled test can be shown twice with the same
        // settings.
        fun show() = Guide.with(fragment).setLabel("test").setOnGuideChangedListener(listener)
            .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(RectF(10f, 10f, 110f, 110f), options))
            .show()

        // The decor's child count before showing; the overlay adds exactly one child.
        val before = decor.childCount
        show()
        idle()
        assertEquals(before + 1, decor.childCount)
        assertEquals(1, shown)
        assertNotNull(inflated!!.findViewById(R.id.hint))
        // Top margin 115 = the highlight's bottom edge, 110, plus the offset, 5.
        assertEquals(115, (inflated!!.layoutParams as FrameLayout.LayoutParams).topMargin)

        val overlay = decor.getChildAt(decor.childCount - 1)
        // (50,50) lies inside the 10..110 highlight, so the click listener runs and the overlay
        // stays.
        tap(overlay, 50f, 50f)
        assertEquals(1, clicks)
        assertEquals(before + 1, decor.childCount)

        // (300,300) lies outside the highlight, so the tap dismisses the overlay and detaches it
        // from the decor.
        tap(overlay, 300f, 300f)
        assertEquals(before, decor.childCount)
        assertNull(overlay.parent)
        assertEquals("page removed, then guide ended", 2, removed)

        // the label is remembered: the same guide does not show again
        show()
        idle()
        assertEquals(before, decor.childCount)
        assertEquals(1, shown)
    }
}
