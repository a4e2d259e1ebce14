package com.app.hubert.guide.model

import android.view.View
import androidx.annotation.LayoutRes

/**
 * A layout shown beside a highlight: [gravity] (Gravity.LEFT/TOP/RIGHT/BOTTOM) says on which side,
 * [padding] (px) how far from the highlight's edge. [onLayoutInflated] lets the caller fill the
 * inflated view before it is placed.
 */
open class RelativeGuide(@LayoutRes val layout: Int, val gravity: Int, val padding: Int) {
    open fun onLayoutInflated(view: View?) {}
}
