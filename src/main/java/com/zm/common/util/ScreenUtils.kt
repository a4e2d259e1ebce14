package com.zm.common.util

import android.content.Context
import android.content.res.Resources

/** Screen size and dp conversion, from the display's metrics. */
object ScreenUtils {
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    // ---- ad screens: the size of the window the context shows in ----
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    // ---- dp conversion (photo module adapters) ----
    /** [dp] in pixels of the display, rounded to the nearest pixel. */
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** The same, in the form the ad network adapters call it. */
    fun dpToPx(dp: Float): Int = dp2px(dp)
}
