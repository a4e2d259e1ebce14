package com.app.hubert.guide.model

import android.graphics.Canvas
import android.graphics.RectF
import android.view.View

/**
 * How one highlight behaves: the [relativeGuide] shown beside it, what is drawn into it
 * ([onHighlightDrewListener], called after the hole is cut) and what a tap on it does
 * ([onClickListener]).
 */
class HighlightOptions private constructor(
    val relativeGuide: RelativeGuide?,
    val onHighlightDrewListener: OnHighlightDrewListener?,
    val onClickListener: View.OnClickListener?
) {
    fun interface OnHighlightDrewListener {
        fun onHighlightDrew(canvas: Canvas?, rectF: RectF)
    }

    class Builder {
        private var relativeGuide: RelativeGuide? = null
        private var drewListener: OnHighlightDrewListener? = null
        private var clickListener: View.OnClickListener? = null

        fun setRelativeGuide(relativeGuide: RelativeGuide) = apply { this.relativeGuide = relativeGuide }

        fun setOnHighlightDrewListener(listener: OnHighlightDrewListener) = apply { drewListener = listener }

        fun setOnClickListener(listener: View.OnClickListener) = apply { clickListener = listener }

        fun build() = HighlightOptions(relativeGuide, drewListener, clickListener)
    }
}
