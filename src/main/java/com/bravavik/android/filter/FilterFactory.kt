/*
 * Maps every camera filter type to a chain of GPUImage steps wrapped in a FilterEffect, so a taken
 * photo can be filtered by the chosen type. Each branch lists its steps in the order they run.
 * Small helpers build the brightness, contrast, saturation, colour-scaling and white-balance
 * steps, so the table reads as plain numbers.
 */
package com.bravavik.android.filter

import com.cybeto.opengl.camera.filter.helper.FilterType
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter

/** Builds the GPUImage effect of each camera filter, for filtering a taken photo. */
object FilterFactory {

    /**
     * The when has no else branch, so it has to cover every FilterType value, and a new value
     * needs a branch here and in FilterTypeHelper before this compiles.
     */
    fun create(type: FilterType): FilterEffect = FilterEffect(
        when (type) {
            // A plain GPUImageFilter passes the image through unchanged, so even NONE yields a
            // non-empty group.
            FilterType.NONE -> listOf(GPUImageFilter())
            // Steps run left to right: the image is brightened by 0.05, its saturation scaled by
            // 1.2, then red is kept, green multiplied by 0.95 and blue by 1.1.
            FilterType.FAIRYTALE -> listOf(brightness(0.05f), saturation(1.2f), rgb(1f, 0.95f, 1.1f))
            FilterType.SUNSET -> listOf(warmth(7000f), saturation(1.2f))
            FilterType.WHITECAT -> listOf(brightness(0.1f), saturation(0.8f))
            // Worked example: a channel at 0.6 becomes (0.6 - 0.5) * 1.3 + 0.5 = 0.63 after
            // contrast, then 0.53 after brightness -0.1, before the saturation cut to 0.7.
            FilterType.BLACKCAT -> listOf(contrast(1.3f), brightness(-0.1f), saturation(0.7f))
            FilterType.HEALTHY -> listOf(rgb(1.1f, 1f, 0.95f), contrast(1.1f))
            FilterType.ROMANCE -> listOf(rgb(1.1f, 0.95f, 1.05f))
            FilterType.SAKURA -> listOf(rgb(1.1f, 0.95f, 1f), brightness(0.05f))
            // ANTIQUE, NOSTALGIA and SIERRA differ only in sepia strength (0.5, 0.3, 0.2) and in
            // whether contrast is also lowered.
            FilterType.ANTIQUE -> listOf(GPUImageSepiaToneFilter(0.5f))
            FilterType.NOSTALGIA -> listOf(GPUImageSepiaToneFilter(0.3f), contrast(0.9f))
            FilterType.LATTE -> listOf(warmth(6000f), saturation(0.9f))
            FilterType.TENDER -> listOf(brightness(0.05f), contrast(0.9f))
            FilterType.COOL -> listOf(warmth(4500f))
            FilterType.EMERALD -> listOf(rgb(0.95f, 1.1f, 1f))
            FilterType.EVERGREEN -> listOf(rgb(0.9f, 1.1f, 0.95f), saturation(1.1f))
            // The vignette uses GPUImage's default settings, which darken the edges around the
            // centre.
            FilterType.AMARO -> listOf(brightness(0.1f), GPUImageVignetteFilter())
            FilterType.BROOKLYN -> listOf(contrast(0.9f), rgb(1f, 1.05f, 1f))
            FilterType.FREUD -> listOf(saturation(0.5f))
            FilterType.HEFE -> listOf(contrast(1.2f), saturation(1.3f), GPUImageVignetteFilter())
            FilterType.HUDSON -> listOf(warmth(4800f), contrast(1.1f))
            // INKWELL builds the same grayscale step as BlackWhiteFilter, but as a plain
            // FilterEffect.
            FilterType.INKWELL -> listOf(GPUImageGrayscaleFilter())
            FilterType.KEVIN -> listOf(warmth(7500f))
            FilterType.LOMO -> listOf(contrast(1.3f), saturation(1.3f), GPUImageVignetteFilter())
            FilterType.N1977 -> listOf(rgb(1.1f, 0.9f, 1f), contrast(0.9f))
            FilterType.NASHVILLE -> listOf(rgb(1.1f, 1f, 0.9f), contrast(1.1f))
            FilterType.PIXAR -> listOf(saturation(1.4f), brightness(0.05f))
            FilterType.RISE -> listOf(brightness(0.1f), warmth(6800f))
            FilterType.SIERRA -> listOf(contrast(0.85f), GPUImageSepiaToneFilter(0.2f))
            FilterType.VALENCIA -> listOf(warmth(6800f), saturation(1.1f))
            FilterType.WALDEN -> listOf(rgb(1.05f, 1.05f, 0.85f), brightness(0.05f))
            FilterType.XPROII -> listOf(contrast(1.4f), GPUImageVignetteFilter())
        }
    )

    /**
     * Each helper call builds a new filter object, so every effect owns its own filters and none
     * are shared between groups.
     */
    private fun brightness(v: Float) = GPUImageBrightnessFilter(v)
    private fun contrast(v: Float) = GPUImageContrastFilter(v)
    private fun saturation(v: Float) = GPUImageSaturationFilter(v)
    /**
     * Multiplies each channel by its factor, where 1 leaves a channel unchanged: with 1.1, a red
     * of 0.5 becomes 0.55.
     */
    private fun rgb(r: Float, g: Float, b: Float) = GPUImageRGBFilter(r, g, b)

    /** Colour temperature in kelvin: above 5000 warmer, below cooler. */
    private fun warmth(kelvin: Float) = GPUImageWhiteBalanceFilter(kelvin, 0f)
}
