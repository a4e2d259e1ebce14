/*
 * A Glide transformation that filters each bitmap with a new GPUImage made on Kue.context. It
 * returns the filtered copy and ignores the pool and the requested size. Caching and equality go
 * by the filter object.
 */
package com.bravavik.android.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.zm.common.Kue
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import java.security.MessageDigest

/** Glide transformation that renders the picture through a GPUImage filter. */
class GpuFilterTransform(private val filter: GPUImageFilter) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val gpuImage = GPUImage(Kue.context)
        gpuImage.setImage(toTransform)
        gpuImage.setFilter(filter)
        return gpuImage.bitmapWithFilterApplied
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key joins the class id, the filter's class name and its identity hash, so two
        // instances of one filter class get separate disk cache entries.
        messageDigest.update((ID + filter.javaClass.name + System.identityHashCode(filter)).toByteArray())
    }

    /**
     * Equal only when both share one filter object, in line with hashCode and the cache key.
     */
    override fun equals(other: Any?): Boolean = other is GpuFilterTransform && other.filter === filter

    override fun hashCode(): Int = ID.hashCode() * 31 + System.identityHashCode(filter)

    private companion object {
        const val ID = "com.bravavik.android.transform.GpuFilterTransform"
    }
}
