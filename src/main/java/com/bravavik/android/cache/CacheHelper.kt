package com.bravavik.android.cache

import android.content.Context
import java.io.File
import java.util.Locale

/** Measures and clears the app's cache directories (internal and external cache). */
object CacheHelper {

    /** The size of everything under [dir], formatted as "12.34 KB" / "1.20 MB" ... */
    fun getCacheSize(dir: File?): String = format(sizeOf(dir))

    /** Deletes the contents of the app's cache directories. */
    fun clearCache(context: Context) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun sizeOf(file: File?): Long {
        if (file == null || !file.exists()) return 0L
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
    }

    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun format(bytes: Long): String {
        val kb = bytes / 1024.0
        return when {
            kb < 1024 -> String.format(Locale.US, "%.2f KB", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.2f MB", kb / 1024)
            else -> String.format(Locale.US, "%.2f GB", kb / 1024 / 1024)
        }
    }
}
