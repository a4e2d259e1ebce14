/*
 * The frame watches touches in onInterceptTouchEvent until a move passes the touch slop in an
 * allowed direction, then takes the gesture. onTouchEvent moves its first child with translation
 * and reports progress. On release it animates the child off or back. The down point, the chosen
 * direction (dragEdge) and the VelocityTracker are shared across these calls, and all three are
 * reset on the next down or at the end of the gesture.
 */
package lock.library.widget

import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import lock.library.model.SlideConfig
import kotlin.math.abs

/**
 * Frame whose content follows the finger in the directions [SlideConfig.edgeDirect] allows. Let go
 * past [SlideConfig.distanceForRelease] of its size, or flung faster than [SlideConfig.minVelocity],
 * the content slides off and the listener hears [OnFrameSlideListener.onSlideClosed]; otherwise it
 * springs back.
 */
class SlideFrame(context: Context, private val config: SlideConfig) : FrameLayout(context) {

    /** Told how a slide goes. */
    interface OnFrameSlideListener {
        fun onStateChanged(state: Int)
        /** [edgeDrag] is the direction dragged in, [percent] how far (0..1). */
        fun onSlide(edgeDrag: Int, percent: Float)
        fun onSlideOpened()
        fun onSlideClosed()
    }

    /** A listener that does nothing; override what is needed. */
    open class NoOpFrameSlideListener : OnFrameSlideListener {
        override fun onStateChanged(state: Int) {}
        override fun onSlide(edgeDrag: Int, percent: Float) {}
        override fun onSlideOpened() {}
        override fun onSlideClosed() {}
    }

    companion object {
        const val EDGE_LEFT = 1
        const val EDGE_RIGHT = 2
        const val EDGE_TOP = 4
        const val EDGE_BOTTOM = 8

        const val STATE_IDLE = 0
        const val STATE_DRAGGING = 1
        const val STATE_SETTLING = 2

        /** Part of the frame, from its border, where a drag may start when [SlideConfig.edgeOnly]. */
        private const val EDGE_SIZE = 0.1f
    }

    /**
     * Higher sensitivity gives a smaller slop. With a slop of 24 px and sensitivity 2 the slop is
     * 12 px. The floor of 0.01 keeps the divisor positive, so a sensitivity of 0 gives 100 times
     * the slop.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop / config.sensitivity.coerceAtLeast(0.01f)
    private var downX = 0f
    private var downY = 0f
    private var dragEdge = 0
    private var velocityTracker: VelocityTracker? = null

    /**
     * Only the first child is moved; the frame does nothing with no child.
     */
    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    /**
     * edgeDirect is a bit mask; for example 3 (LEFT or RIGHT) allows both horizontal directions.
     */
    private fun allowed(edge: Int) = config.edgeDirect and edge != 0

    /**
     * A drag toward a side must start at the opposite border. With width 1080, a rightward drag
     * must start at x < 108, and a leftward one at x > 972.
     */
    private fun startsAtEdge(x: Float, y: Float): Boolean {
        if (!config.edgeOnly) return true
        return (allowed(EDGE_RIGHT) && x < width * EDGE_SIZE) || (allowed(EDGE_LEFT) && x > width * (1 - EDGE_SIZE)) ||
            (allowed(EDGE_BOTTOM) && y < height * EDGE_SIZE) || (allowed(EDGE_TOP) && y > height * (1 - EDGE_SIZE))
    }

    /** The direction a move of ([dx], [dy]) drags in, or 0 while it is no drag yet or not allowed. */
    private fun edgeFor(dx: Float, dy: Float): Int {
        if (abs(dx) < touchSlop && abs(dy) < touchSlop) return 0
        // The larger axis wins, and ties count as horizontal. For example dx = -30 and dy = 10
        // with a slop of 24 gives EDGE_LEFT, and that is then dropped if LEFT is not allowed.
        val edge = if (abs(dx) >= abs(dy)) (if (dx < 0) EDGE_LEFT else EDGE_RIGHT) else (if (dy < 0) EDGE_TOP else EDGE_BOTTOM)
        return if (allowed(edge)) edge else 0
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragEdge = 0
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(ev) }
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(ev)
                // Once a direction is chosen it is kept until the gesture ends.
                if (dragEdge == 0 && startsAtEdge(downX, downY)) {
                    dragEdge = edgeFor(ev.x - downX, ev.y - downY)
                    if (dragEdge != 0) config.listener?.onStateChanged(STATE_DRAGGING)
                }
            }
        }
        // Returning true takes the rest of the gesture from the child, so later events come to
        // onTouchEvent.
        return dragEdge != 0
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val view = content ?: return false
        // The down event is skipped here because onInterceptTouchEvent adds it to the new tracker.
        if (event.actionMasked != MotionEvent.ACTION_DOWN) velocityTracker?.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down event reaches here when no child took it, so the gesture state is reset
                // the same way.
                onInterceptTouchEvent(event)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragEdge == 0 && startsAtEdge(downX, downY)) {
                    dragEdge = edgeFor(event.x - downX, event.y - downY)
                    if (dragEdge != 0) config.listener?.onStateChanged(STATE_DRAGGING)
                }
                if (dragEdge != 0) {
                    // The offset is measured from the down point, so the distance moved before the
                    // drag started is included.
                    offset(view, event.x - downX, event.y - downY)
                    config.listener?.onSlide(dragEdge, percent(view))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragEdge != 0) release(view)
                velocityTracker?.recycle()
                velocityTracker = null
                dragEdge = 0
            }
        }
        return true
    }

    /**
     * The child can only move in the dragged direction. Moving back past the start keeps it at 0.
     */
    private fun offset(view: View, dx: Float, dy: Float) {
        when (dragEdge) {
            EDGE_LEFT -> view.translationX = dx.coerceAtMost(0f)
            EDGE_RIGHT -> view.translationX = dx.coerceAtLeast(0f)
            EDGE_TOP -> view.translationY = dy.coerceAtMost(0f)
            EDGE_BOTTOM -> view.translationY = dy.coerceAtLeast(0f)
        }
    }

    /**
     * For example a translationX of -270 on a width of 1080 gives 0.25, which meets the default
     * distanceForRelease.
     */
    private fun percent(view: View): Float = when (dragEdge) {
        EDGE_LEFT, EDGE_RIGHT -> if (width > 0) abs(view.translationX) / width else 0f
        else -> if (height > 0) abs(view.translationY) / height else 0f
    }

    private fun release(view: View) {
        val tracker = velocityTracker
        tracker?.computeCurrentVelocity(1000)
        // The sign is flipped so that a positive value means movement in the dragged direction.
        // With EDGE_LEFT, an xVelocity of -2500 px/s gives 2500, which passes the default 2000.
        val velocity = when (dragEdge) {
            EDGE_LEFT -> -(tracker?.xVelocity ?: 0f)
            EDGE_RIGHT -> tracker?.xVelocity ?: 0f
            EDGE_TOP -> -(tracker?.yVelocity ?: 0f)
            else -> tracker?.yVelocity ?: 0f
        }
        val close = percent(view) >= config.distanceForRelease || velocity >= config.minVelocity
        val edge = dragEdge
        config.listener?.onStateChanged(STATE_SETTLING)
        val animator = view.animate().setDuration(200)
        if (close) {
            when (edge) {
                EDGE_LEFT -> animator.translationX(-width.toFloat())
                EDGE_RIGHT -> animator.translationX(width.toFloat())
                EDGE_TOP -> animator.translationY(-height.toFloat())
                else -> animator.translationY(height.toFloat())
            }
        } else {
            animator.translationX(0f).translationY(0f)
        }
        // The listener hears IDLE and then closed or opened only after the 200 ms animation.
        animator.withEndAction {
            config.listener?.onStateChanged(STATE_IDLE)
            if (close) config.listener?.onSlideClosed() else config.listener?.onSlideOpened()
        }.start()
    }
}
