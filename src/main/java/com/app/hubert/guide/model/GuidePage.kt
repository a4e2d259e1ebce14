package com.app.hubert.guide.model

import android.graphics.RectF

/** One screen of a guide: the areas it highlights (in window coordinates) with their options. */
class GuidePage {
    class HighLight(val rectF: RectF, val options: HighlightOptions)

    val highLights = ArrayList<HighLight>()

    fun addHighLightWithOptions(rectF: RectF, options: HighlightOptions): GuidePage = apply {
        highLights.add(HighLight(rectF, options))
    }

    companion object {
        @JvmStatic
        fun newInstance() = GuidePage()
    }
}
