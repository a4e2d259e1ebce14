package component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * A ScrollView that tells its [OnClickXYListener] where a tap landed (screen coordinates, px).
 * The tap is passed on to the children as usual.
 */
class XYScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    interface OnClickXYListener {
        fun reportScroll(x: Int, y: Int)
    }

    private var listener: OnClickXYListener? = null

    fun setOnClickXYListenr(listener: OnClickXYListener?) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_UP) {
            listener?.reportScroll(ev.rawX.toInt(), ev.rawY.toInt())
        }
        return super.dispatchTouchEvent(ev)
    }
}
