package com.bravavik.android.image

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** Puts a saved picture or video into the gallery (the MediaStore), so other apps see it. */
object MediaSaver {

    /** Adds [file] to the gallery as an image or a video (by its extension); the new entry's uri. */
    fun saveToGallery(context: Context, file: File): Uri? {
        val isVideo = file.extension.lowercase() in setOf("mp4", "3gp", "mkv", "webm", "mov")
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, if (isVideo) "video/mp4" else "image/jpeg")
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.MediaColumns.SIZE, file.length())
        }
        val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return context.contentResolver.insert(collection, values)
    }
}
