package com.bravavik.android.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter

/** A picture effect: GPUImage filters applied one after another. */
open class FilterEffect(filters: List<GPUImageFilter>) : GPUImageFilterGroup(filters)

/** Raises or lowers the contrast (1 leaves it as it is). */
class ContrastFilter(contrast: Float) : FilterEffect(listOf(GPUImageContrastFilter(contrast)))

/** An old-photo brown tone of the given strength (0 none, 1 full sepia). */
class RetroFilter(intensity: Float) : FilterEffect(listOf(GPUImageSepiaToneFilter(intensity)))

/** Black and white. */
class BlackWhiteFilter : FilterEffect(listOf(GPUImageGrayscaleFilter()))

/** Shifts the brightness (0 leaves it) and scales the saturation (1 leaves it). */
class ColorAdjustFilter(brightness: Float, saturation: Float) :
    FilterEffect(listOf(GPUImageBrightnessFilter(brightness), GPUImageSaturationFilter(saturation)))
