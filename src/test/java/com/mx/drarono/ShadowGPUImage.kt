package com.mx.drarono

import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.GPUImage
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's GPU for GPUImage, a plain stand-in: its off-screen render (a PixelBuffer on EGL,
 * which this device has no driver for) hands the picture back as it was given. GPUImage itself
 * (its OpenGL ES check, filters and image) runs as served.
 */
@Implements(GPUImage::class)
class ShadowGPUImage {
    @Implementation
    fun getBitmapWithFilterApplied(bitmap: Bitmap, recycle: Boolean): Bitmap {
        val rendered = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        if (recycle) bitmap.recycle()
        return rendered
    }
}
