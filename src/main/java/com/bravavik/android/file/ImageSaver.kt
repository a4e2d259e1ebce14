package com.bravavik.android.file

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Writes a bitmap to a file as a full-quality JPEG. */
object ImageSaver {

    /** Writes [bitmap] to [file] (creating its folder); returns false when writing fails. */
    fun saveBitmap(file: File, bitmap: Bitmap): Boolean = try {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
