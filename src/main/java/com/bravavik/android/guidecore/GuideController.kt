/*
 * Guides the user through the pages one at a time as overlays added to the activity's decor view.
 * current indexes the page on screen and layout holds its overlay; this pair is the only state.
 * show starts at page 0, each non-highlight tap calls next, which takes the overlay down and adds
 * the following one, and remove can stop at any point. GuideChangeListener is told at each step
 * through onShowed and onRemoved.
 */
package com.bravavik.android.guidecore

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.hubert.guide.model.GuidePage
import com.bravavik.android.guidelistener.GuideChangeListener
import kotlin.math.abs

/**
 * Shows a guide's pages one after another over the whole window of [activity]: each page dims the
 * screen except its highlights and places their relative layouts beside them. A tap on a
 * highlight with a click listener calls it; a tap anywhere else goes to the next page, and after
 * the last one the guide ends. [remove] ends it at once.
 */
class GuideController(
    private val activity: Activity,
    private val pages: List<GuidePage>,
    private val listener: GuideChangeListener?
) {
    /**
     * Stays -1 until show runs; once the last page is left, next leaves it at pages.size.
     */
    private var current = -1
    private var layout: GuideLayout? = null

    /**
     * True from showPage until removePage, and show checks it so a second call while showing does
     * nothing.
     */
    val isShowing: Boolean get() = layout != null

    /** Puts the first page on screen. */
    fun show() {
        // An empty page list shows nothing and never calls onShowed.
        if (pages.isEmpty() || isShowing) return
        current = 0
        showPage()
        listener?.onShowed(this)
    }

    /** Takes the guide off the screen. */
    fun remove() {
        // removePage has already called onRemoved for the page; this second call marks the whole
        // guide as ended. Nothing is reported when no page is showing.
        if (!removePage()) return
        listener?.onRemoved(this)
    }

    private fun showPage() {
        val decor = activity.window.decorView as ViewGroup
        layout = GuideLayout(activity, pages[current]).also {
            // Added with MATCH_PARENT to the decor view, so the overlay covers the whole window
            // above the activity's own views.
            decor.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun removePage(): Boolean {
        val shown = layout ?: return false
        (shown.parent as? ViewGroup)?.removeView(shown)
        layout = null
        // Fires for every page taken down, including each step of next.
        listener?.onRemoved(this)
        return true
    }

    private fun next() {
        if (!removePage()) return
        // current is raised before the check: with 3 pages, leaving page index 2 makes current 3,
        // so the end is reported instead of a fourth page. After that, show can start again from
        // page 0.
        if (++current < pages.size) showPage() else listener?.onRemoved(this)
    }

    @SuppressLint("ViewConstructor")
    private inner class GuideLayout(context: Context, private val page: GuidePage) : FrameLayout(context) {
        /**
         * One paint serves every draw of this overlay, filling the dim outside the highlights.
         */
        private val dim = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = BACKGROUND }
        /**
         * The largest finger drift, in pixels, that still counts as a tap rather than a drag.
         */
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f

        init {
            setWillNotDraw(false)
            isClickable = true
            page.highLights.forEach { highLight ->
                val relative = highLight.options.relativeGuide ?: return@forEach
                val view = LayoutInflater.from(context).inflate(relative.layout, this, false)
                relative.onLayoutInflated(view)
                // Keeps the inflated view's FrameLayout params when it has them, so the margins
                // from its layout are kept and added to; other params are converted.
                val params = view.layoutParams as? LayoutParams ?: LayoutParams(view.layoutParams)
                val rect = highLight.rectF
                when (relative.gravity) {
                    Gravity.LEFT -> {
                        params.gravity = Gravity.END
                        // Anchored to the right edge: on a 1080 px wide screen, with a highlight
                        // at left 300 and padding 20, the right margin grows by 800, so the view
                        // ends 20 px left of the highlight, level with its top.
                        params.rightMargin += (context.resources.displayMetrics.widthPixels - rect.left + relative.padding).toInt()
                        params.topMargin += rect.top.toInt()
                    }
                    Gravity.TOP -> {
                        params.gravity = Gravity.BOTTOM
                        // Anchored to the bottom edge in the same way: the view's bottom ends
                        // padding pixels above the highlight's top, lined up with its left.
                        params.bottomMargin += (context.resources.displayMetrics.heightPixels - rect.top + relative.padding).toInt()
                        params.leftMargin += rect.left.toInt()
                    }
                    Gravity.RIGHT -> {
                        // Measured from the top-left corner: the view starts padding pixels right
                        // of the highlight, level with its top.
                        params.leftMargin += (rect.right + relative.padding).toInt()
                        params.topMargin += rect.top.toInt()
                    }
                    else -> {
                        // Any gravity other than LEFT, TOP or RIGHT, BOTTOM included, puts the
                        // view padding pixels below the highlight, lined up with its left.
                        params.topMargin += (rect.bottom + relative.padding).toInt()
                        params.leftMargin += rect.left.toInt()
                    }
                }
                addView(view, params)
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val path = Path().apply {
                // With EVEN_ODD, each highlight inside the full-screen rectangle is crossed twice
                // and left undimmed. An area where two highlights overlap is crossed three times
                // and is dimmed again.
                fillType = Path.FillType.EVEN_ODD
                addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
                page.highLights.forEach { addRect(it.rectF, Path.Direction.CW) }
            }
            canvas.drawPath(path, dim)
            // Runs after the dim, so each highlight's own drawing sits on top of it, once per
            // highlight per frame.
            page.highLights.forEach { it.options.onHighlightDrewListener?.onHighlightDrew(canvas, it.rectF) }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                // A tap is a press and release within touchSlop of each other on both axes. Drags
                // and other actions are consumed without effect.
                MotionEvent.ACTION_UP -> if (abs(event.x - downX) < touchSlop && abs(event.y - downY) < touchSlop) {
                    val hit = page.highLights.firstOrNull {
                        // The first highlight in list order that has a click listener and contains
                        // the point wins; the test runs on a copy of its rectangle.
                        it.options.onClickListener != null && RectF(it.rectF).contains(event.x, event.y)
                    }
                    // A tap on a highlight leaves the page as it is; its listener decides what
                    // happens next.
                    if (hit != null) hit.options.onClickListener?.onClick(this) else next()
                }
            }
            // Returning true for ACTION_DOWN is what lets ACTION_UP arrive here. Every event that
            // reaches the overlay stops here, so none pass to the views beneath it.
            return true
        }
    }

    companion object {
        /**
         * An ARGB colour; the literal is beyond Int range, so it is a Long, and toInt() keeps its
         * bits as a negative Int.
         */
        private const val BACKGROUND = 0xB2000000.toInt()
    }
}
