/*
 * Converts images between Base64 text, byte arrays, bitmaps and drawables, formats byte counts for
 * display, and resolves or deletes image files through the MediaStore content provider. Each
 * method stands alone and keeps no state. Failures are mostly absorbed and come back as null,
 * false or an empty string rather than as exceptions.
 */
package com.bravavik.android.image

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object ImageUtils {


    /**
     * Description 将base64转换成Bitmap
     *
     * @param base64Data base64图片数据
     */
    fun decodeBase64ToBitmap(base64Data: String): Bitmap? {
        // Empty input returns null without decoding; decodeByteArray also returns null when the
        // bytes are not a recognised image format.
        if (base64Data.isNotEmpty()) {
            val bytes = decodeBase64(base64Data)
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        return null
    }

    /**
     * Description   获得base64数据字节
     *
     * @param base64Data
     */
    fun decodeBase64(base64Data: String): ByteArray {
        return Base64.decode(base64Data, Base64.DEFAULT)
    }


    /**
     * Description  将bitmap转换为base64
     * 将bitmap转换为base64
     *
     * @param data 图片
     */
    fun bitmapToBase64(data: Bitmap): String {
        var base64string: String? = null

        val baos = ByteArrayOutputStream()
        try {
            // JPEG at quality 100 drops any alpha channel, and Base64.DEFAULT wraps the encoded
            // output with line breaks, so callers get multi-line text.
            data.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()
            val byteArray = baos.toByteArray()
            base64string = Base64.encodeToString(byteArray, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                baos.flush()
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return base64string!!
    }

    /**
     * Description  格式化文件大小
     */
    fun formatFileSize(size: Long): String? {
        // Uses binary units. For example, 1536 bytes gives "1.5 KB" and 157286400 bytes (150 MB)
        // gives "150 MB", because values over 100 lose the decimal. Exactly 1024 bytes gives "1024
        // B", because the KB branch uses a strict greater-than.
        val KB: Long = 1024
        val MB = KB * 1024
        val GB = KB * MB

        return when {
            size >= GB -> "%.1f GB".format(size.toFloat() / GB)
            size >= MB -> {
                val floatValue = size.toFloat() / MB
                if (floatValue > 100) "%.0f MB".format(floatValue) else "%.1f MB".format(floatValue)
            }

            size > KB -> {
                val floatValue = size.toFloat() / KB
                if (floatValue > 100) "%.0f KB".format(floatValue) else "%.1f KB".format(floatValue)
            }

            else -> "%d B".format(size)
        }
    }

    /**
     * Description 删除图片
     */
    fun deleteImage(context: Context, path: String): Boolean {
        var cursor: Cursor? = null
        try {
            // Finds the MediaStore row whose DATA column equals the path, so the file is deleted
            // through the content resolver and its index entry goes with it.
            cursor = MediaStore.Images.Media.query(
                context.contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID),
                MediaStore.Images.Media.DATA + "=?",
                arrayOf(path),
                null
            )

            if (cursor.moveToFirst()) {
                val id = cursor.getLong(0)
                val deleteUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                val count = context.contentResolver.delete(deleteUri, null, null)
                // Counts as success only when exactly one row was deleted.
                return count == 1
            }
            // When no indexed row matches, deletes the file directly; this returns false if the
            // file does not exist.
            return File(path).delete()

        } catch (e: Exception) {
            // Any exception turns into false; the finally block closes the cursor on every path.
            return false
        } finally {
            cursor?.close()
        }

    }

    /**
     * drawable 转bitmap
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The bitmap takes the drawable's intrinsic size. Opaque drawables use RGB_565 at half the
        // memory per pixel, while anything translucent needs ARGB_8888 to keep alpha.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        // Bounds must be set before drawing, or the drawable renders into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * 通过content://formate的uri 获取其物理地址
     *
     * @param context
     * @param contentUri
     * @return 物理地址
     */
    fun getPathFromUri(context: Context, contentUri: Uri?): String {
        // The result stays empty for a null URI, a query with no row, a missing column or any
        // exception, so callers must check for an empty string.
        val res = StringBuilder()
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            if (contentUri != null) {
                cursor = context.contentResolver.query(contentUri, proj, null, null, null)
                // The fallback index 0 applies only when the cursor is null, and then the
                // following safe calls do nothing.
                val columnIndex = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA) ?: 0
                cursor?.moveToFirst()
                cursor?.getString(columnIndex)?.let { res.append(it) }
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }

        return res.toString()

    }


    /**
     * 文件转base64字符串
     *
     * @param path
     * @return base64字符串
     */
    fun fileToBase64(path: String): String {
        if (path.isEmpty()) {
            return ""
        }

        var base64 = ""
        try {
            val file = FileInputStream(path)
            file.use { `is` ->
                val bytes = ByteArray(`is`.available())
                `is`.read(bytes)
                base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return base64
    }


}
