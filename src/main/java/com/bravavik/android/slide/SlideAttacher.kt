/*
 * Moves the decor view's first child, the activity's content, into a new SlideFrame made with the
 * config. The frame is put back at the same index at full size and returned to the caller.
 */
package com.bravavik.android.slide

import android.app.Activity
import android.view.ViewGroup
import lock.library.model.SlideConfig
import lock.library.widget.SlideFrame

/** Makes an activity's screen slide-to-close: its content is moved into a [SlideFrame]. */
object SlideAttacher {
    fun attach(activity: Activity, config: SlideConfig): SlideFrame {
        val decor = activity.window.decorView as ViewGroup
        val content = decor.getChildAt(0)
        decor.removeViewAt(0)
        val frame = SlideFrame(activity, config)
        frame.addView(content)
        decor.addView(frame, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return frame
    }
}
