/*
 * Keeps the logged-in user as one JSON row in a SQLite table, reached through a single shared
 * helper built on Kue.context the first time it is asked for. getInstance returns that helper,
 * getUserDatabase wraps it, and the UserDao inside reads, writes and clears the row, opening the
 * database on demand through readableDatabase or writableDatabase on each call.
 */
package com.bravavik.android.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.zm.common.Kue
import data.UserInfoEntity

/** The local user cache: one table holding the logged-in user. */
class UserDbHelper private constructor(context: Context) : SQLiteOpenHelper(context, "user.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // The id is the primary key, so a later insert with the same id replaces the row, while an
        // entity with another id adds a second row.
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, json TEXT NOT NULL)")
    }

    /**
     * The schema has one version, so an upgrade leaves the table as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun getUserDatabase(): UserDatabase = UserDatabase(this)

    class UserDatabase(private val helper: UserDbHelper) {
        private val dao = UserDao(helper)
        fun userDao(): UserDao = dao
    }

    class UserDao(private val helper: UserDbHelper) {
        private val gson = Gson()

        /**
         * Reads only the first row (LIMIT 1) and turns its json back into an entity; an empty
         * table gives null, and use closes the cursor either way.
         */
        fun getUser(): UserInfoEntity? =
            helper.readableDatabase.rawQuery("SELECT json FROM user LIMIT 1", null).use { cursor ->
                if (cursor.moveToFirst()) gson.fromJson(cursor.getString(0), UserInfoEntity::class.java) else null
            }

        fun insert(user: UserInfoEntity) {
            helper.writableDatabase.insertWithOnConflict("user", null, ContentValues().apply {
                put("id", user.id)
                put("json", gson.toJson(user))
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }

        fun clear() {
            helper.writableDatabase.delete("user", null, null)
        }
    }

    companion object {
        /**
         * lazy builds the helper on the first getInstance call and later calls share it; Kotlin's
         * default lazy mode holds concurrent first calls to one instance.
         */
        private val shared by lazy { UserDbHelper(Kue.context) }

        /**
         * Lets Java call UserDbHelper.getInstance() without going through Companion.
         */
        @JvmStatic
        fun getInstance(): UserDbHelper = shared
    }
}
