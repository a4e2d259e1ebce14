package com.mx.mitefen.component.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.mx.mitefen.component.banner.adapter.BannerAdapter
import kotlin.math.abs

/**
 * A horizontal banner: a ViewPager2 showing one page per item of its [BannerAdapter], opened at
 * the start position, optionally as a gallery with the neighbouring pages peeking in at the sides.
 */
class Banner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewPager = ViewPager2(context)
    private val transformer = CompositePageTransformer()
    private var startPosition = 0
    private var adapter: BannerAdapter<*, *>? = null

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = showStartPosition()
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.setPageTransformer(transformer)
    }

    /** The page shown when data arrives (clamped to the last page). */
    fun setStartPosition(position: Int): Banner {
        startPosition = position
        showStartPosition()
        return this
    }

    fun setAdapter(adapter: BannerAdapter<*, *>?): Banner {
        this.adapter?.unregisterAdapterDataObserver(dataObserver)
        this.adapter = adapter
        viewPager.adapter = adapter
        adapter?.registerAdapterDataObserver(dataObserver)
        showStartPosition()
        return this
    }

    fun getAdapter(): BannerAdapter<*, *>? = adapter

    fun getCurrentItem(): Int = viewPager.currentItem

    /**
     * Shows the side pages [itemWidth] dp wide beside the current one, [pageMargin] dp apart, and
     * shrinks pages to [scale] as they move away from the centre.
     */
    fun setGalleryEffect(itemWidth: Int, pageMargin: Int, scale: Float): Banner {
        val density = resources.displayMetrics.density
        val side = ((itemWidth + pageMargin) * density).toInt()
        (viewPager.getChildAt(0) as? RecyclerView)?.apply {
            setPadding(side, paddingTop, side, paddingBottom)
            clipToPadding = false
        }
        viewPager.offscreenPageLimit = 2
        transformer.addTransformer(MarginPageTransformer((pageMargin * density).toInt()))
        transformer.addTransformer { page: View, position: Float ->
            val factor = scale + (1 - scale) * (1 - abs(position).coerceAtMost(1f))
            page.scaleY = factor
        }
        return this
    }

    private fun showStartPosition() {
        val count = adapter?.itemCount ?: 0
        if (count > 0) viewPager.setCurrentItem(startPosition.coerceIn(0, count - 1), false)
    }
}
