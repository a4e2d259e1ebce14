package com.bravavik.android.file

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** File helpers of the photo screens. */
object FileUtils {

    /** Writes [bitmap] to [file] as a JPEG (PNG when the name ends in .png); the file is returned. */
    fun bitmap2File(file: File, bitmap: Bitmap): File {
        file.parentFile?.mkdirs()
        val format = if (file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        return file
    }
}
