/*
 * Persists the host-list JSON string as a single entry in private SharedPreferences and returns an
 * empty string when nothing is saved.
 */
package com.bravavik.android.hosts

import android.content.Context
import android.content.SharedPreferences

object HostStore {

    private const val prefsName = "app_host_sp"
    private const val hostKey = "app_host_key"

    fun getSavedHosts(context: Context) : String {
        val sp: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return sp.getString(hostKey, "") ?: ""
    }

    fun saveHosts(hosts: String, context: Context) {
        val sp: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(hostKey, hosts)
        // apply writes to disk asynchronously, so no write failure reaches the caller.
        editor.apply()
    }
}
