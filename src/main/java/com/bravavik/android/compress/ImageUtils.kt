/*
 * Supports image compression with a size gate that decides whether a file needs compressing, a
 * check for empty bitmaps, and an EXIF orientation reader that returns degrees for rotateBitmap,
 * which builds a rotated copy.
 */
package com.bravavik.android.compress

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

import java.io.File
import java.io.IOException

internal object ImageUtils {

    fun needCompress(filePath: String, leastCompressSize: Int): Boolean {
        if (leastCompressSize > 0) {
            val source = File(filePath)
            // leastCompressSize is in KB: shl 10 multiplies by 1024, so 100 means more than 102400
            // bytes. A missing file never needs compressing, and a non-positive limit always does.
            return source.exists() && source.length() > (leastCompressSize shl 10)
        }
        return true
    }

    fun isBitmapEmpty(src: Bitmap?): Boolean {
        return src == null || src.width == 0 || src.height == 0
    }

    fun readExifRotation(file: File): Int {
        try {
            val orientation = ExifInterface(file.absolutePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED
            )
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    fun rotateBitmap(srcBitmap: Bitmap, angle: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.width, srcBitmap.height, matrix, true)
    }
}
