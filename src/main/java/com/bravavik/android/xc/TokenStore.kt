/*
 * Keeps the login token and its expiry time in a private SharedPreferences file; each save goes
 * through the KTX edit block, which applies asynchronously, and getToken yields an empty string
 * when none is stored.
 */
package com.bravavik.android.xc

import android.content.Context
import androidx.core.content.edit

/** The login token and its expiry time, in private preferences. */
object TokenStore {
    private const val FILE = "token_store"

    private fun sp(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun saveToken(token: String, context: Context) = sp(context).edit { putString("token", token) }

    fun getToken(context: Context): String = sp(context).getString("token", "") ?: ""

    fun saveTokenExpTime(time: Long, context: Context) = sp(context).edit { putLong("token_exp_time", time) }
}
