package com.mx.drarono

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * The device's gallery for the tests and the start command: a MediaStore table in memory (authority
 * "media") that answers queries as MediaStore does (the selection taken as one bracketed clause, a
 * row's own uri, the bucket columns of each picture's folder), keeps what is inserted (a row with
 * no file gets one under its relative path, as MediaStore gives it) and opens each row's file.
 */
class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, ${COLUMNS.joinToString { "$it ${if (it in NUMBERS) "INTEGER" else "TEXT"}" }})")
        return true
    }

    /** The row's id when [uri] names one row (…/media/<id>). */
    private fun rowId(uri: Uri): String? = uri.lastPathSegment?.takeIf { it.all(Char::isDigit) }

    private fun where(uri: Uri, selection: String?): String? =
        listOfNotNull(selection?.takeIf { it.isNotBlank() }?.let { "($it)" }, rowId(uri)?.let { "_id = $it" })
            .joinToString(" AND ").ifEmpty { null }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        // the device has made no thumbnails
        if ("thumbnails" in uri.pathSegments) MatrixCursor(projection ?: arrayOf("_data"))
        else db.query("images", projection, where(uri, selection), selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = known(values)
        val name = row.getAsString("_display_name") ?: values?.getAsString("title")?.let { "$it.jpg" } ?: "${System.currentTimeMillis()}.jpg"
        val file = row.getAsString("_data")?.let { File(it) }
            ?: File(Environment.getExternalStoragePublicDirectory(row.getAsString("relative_path") ?: Environment.DIRECTORY_PICTURES), name)
        file.parentFile?.mkdirs()
        row.put("_data", file.absolutePath)
        row.put("_display_name", file.name)
        row.put("bucket_id", file.parentFile!!.absolutePath.lowercase().hashCode())
        row.put("bucket_display_name", file.parentFile!!.name)
        if (!row.containsKey("date_added")) row.put("date_added", System.currentTimeMillis() / 1000)
        if (!row.containsKey("mime_type")) row.put("mime_type", "image/jpeg")
        return ContentUris.withAppendedId(uri, db.insert("images", null, row))
    }

    /** The values of the table's columns; MediaStore's others (title, is_pending, …) are not kept. */
    private fun known(values: ContentValues?) = ContentValues().apply {
        values?.keySet()?.filter { it in COLUMNS }?.forEach { put(it, values.getAsString(it)) }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val path = db.query("images", arrayOf("_data"), "_id = ?", arrayOf(rowId(uri)), null, null, null).use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: return null
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        db.delete("images", where(uri, selection), selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val row = known(values)
        return if (row.size() == 0) 0 else db.update("images", row, where(uri, selection), selectionArgs)
    }

    companion object {
        val COLUMNS = listOf(
            "_data", "_display_name", "date_added", "mime_type", "_size", "bucket_id", "bucket_display_name", "relative_path"
        )
        private val NUMBERS = setOf("date_added", "_size", "bucket_id")
    }
}
