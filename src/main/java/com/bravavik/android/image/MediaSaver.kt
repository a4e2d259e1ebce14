package com.bravavik.android.image

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File

/** Puts a saved picture or video into the gallery (the MediaStore), so other apps see it. */
object MediaSaver {

    /**
     * Adds [file] to the gallery as an image or a video (by its extension); the new entry's uri.
     * From Android 10 the gallery keeps its own copy (in Movies/ or Pictures/), as the MediaStore
     * no longer takes a file path there.
     */
    fun saveToGallery(context: Context, file: File): Uri? {
        val isVideo = file.extension.lowercase() in setOf("mp4", "3gp", "mkv", "webm", "mov")
        val values = ContentValues().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES)
            } else {
                put(MediaStore.MediaColumns.DATA, file.absolutePath)
            }
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
                ?.takeIf { it.startsWith(if (isVideo) "video/" else "image/") }
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType ?: if (isVideo) "video/mp4" else "image/jpeg")
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.MediaColumns.SIZE, file.length())
        }
        val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val uri = context.contentResolver.insert(collection, values) ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        }
        return uri
    }
}
