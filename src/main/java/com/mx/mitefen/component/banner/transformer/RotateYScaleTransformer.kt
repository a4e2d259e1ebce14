package com.mx.mitefen.component.banner.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Turns the banner's side pages about their Y axis by up to [angle] degrees (away from the
 * centre) and shrinks them a little, so the current page stands out as in a carousel.
 */
class RotateYScaleTransformer(private val angle: Float = 45f, private val minScale: Float = 0.85f) :
    ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val offset = position.coerceIn(-1f, 1f)
        page.pivotX = if (offset < 0) page.width.toFloat() else 0f
        page.pivotY = page.height / 2f
        page.rotationY = angle * offset
        val scale = minScale + (1 - minScale) * (1 - Math.abs(offset))
        page.scaleX = scale
        page.scaleY = scale
    }
}
