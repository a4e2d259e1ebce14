package component

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * A frame whose first child travels round its edges (top, right, bottom, left) in a loop while
 * the frame is shown, like a lantern running round a border.
 */
class AroundMoveFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var animator: ValueAnimator? = null

    /** Milliseconds for one round. */
    var roundDuration = 4000L

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE) start()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView != this || !isAttachedToWindow) return
        if (visibility == View.VISIBLE) start() else stop()
    }

    private fun start() {
        if (animator != null || childCount == 0) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = roundDuration
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { place(getChildAt(0), it.animatedValue as Float) }
            start()
        }
    }

    private fun stop() {
        animator?.cancel()
        animator = null
    }

    /** Puts [child] at [fraction] of the way round the frame's inner border. */
    private fun place(child: View, fraction: Float) {
        val w = (width - child.width).coerceAtLeast(0).toFloat()
        val h = (height - child.height).coerceAtLeast(0).toFloat()
        val perimeter = 2 * (w + h)
        if (perimeter == 0f) return
        var d = fraction * perimeter
        val (x, y) = when {
            d < w -> d to 0f
            d < w + h -> { d -= w; w to d }
            d < 2 * w + h -> { d -= w + h; (w - d) to h }
            else -> { d -= 2 * w + h; 0f to (h - d) }
        }
        child.x = x
        child.y = y
    }
}
