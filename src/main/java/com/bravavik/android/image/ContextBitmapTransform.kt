/*
 * Blurs a bitmap for Glide by shrinking it by SCALE, running PASSES 3x3 box-blur passes over its
 * ARGB pixels, then scaling it back to the source size. Every instance counts as equal and all
 * share one cache key, so Glide's caches treat any two of them as the same transformation.
 */
package com.bravavik.android.image

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs the picture (the preview of a result that is still locked):
 * the picture is shrunk, box-blurred and scaled back up.
 */
class ContextBitmapTransform(context: Context?) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Shrinking first makes each 3x3 pass spread wider once scaled back up, and it cuts the
        // work: an 800x600 picture is blurred at 100x75, which is 7,500 pixels instead of 480,000.
        // coerceAtLeast keeps a side shorter than 8 pixels at 1 rather than 0, which
        // createScaledBitmap does not accept.
        val w = (toTransform.width / SCALE).coerceAtLeast(1)
        val h = (toTransform.height / SCALE).coerceAtLeast(1)
        // The copy gives a mutable ARGB_8888 bitmap, which setPixels needs and whose packed ints
        // match the shifts used in boxBlur.
        val small = Bitmap.createScaledBitmap(toTransform, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        repeat(PASSES) { boxBlur(pixels, w, h) }
        small.setPixels(pixels, 0, w, 0, 0, w, h)
        // The result keeps the input's own size; outWidth and outHeight are not used.
        return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
    }

    /** One 3x3 box-blur pass over ARGB pixels. */
    private fun boxBlur(px: IntArray, w: Int, h: Int) {
        // Reads come from this snapshot, so each pixel averages the pass's starting values and not
        // neighbours already blurred in the same pass.
        val src = px.copyOf()
        for (y in 0 until h) for (x in 0 until w) {
            var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
            for (dy in -1..1) for (dx in -1..1) {
                val xx = x + dx; val yy = y + dy
                // Neighbours outside the picture are skipped and n counts only the ones kept, so a
                // corner averages 4 pixels and an edge pixel 6, rather than 9.
                if (xx in 0 until w && yy in 0 until h) {
                    val c = src[yy * w + xx]
                    // ushr keeps alpha in 0..255, where shr would sign-extend an opaque pixel's
                    // top byte into a negative value.
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
                }
            }
            px[y * w + x] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is ContextBitmapTransform

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "com.bravavik.android.image.ContextBitmapTransform"
        const val SCALE = 8
        const val PASSES = 3
    }
}
