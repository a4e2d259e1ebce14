package com.bravavik.android.repository

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson
import com.mx.mitefen.data.OperateConfig
import configs.prefs

/**
 * The operate pop-up config last received from the server (`/pop/configs`), kept per user id in
 * the app's preferences.
 */
object PopRepository {
    private val gson = Gson()

    private fun key(uid: Int) = "pop_config_$uid"

    /** The stored config of [uid]; null before one was received. */
    fun getConfig(uid: Int, context: Context): OperateConfig? =
        prefs(context).getString(key(uid), null)?.let { gson.fromJson(it, OperateConfig::class.java) }

    /**
     * Stores [config] as the config of [uid] and says whether it differs from the one stored
     * before, i.e. whether running pop-up strategies must be rebuilt.
     */
    fun buildEvent(uid: Int, config: OperateConfig, context: Context): Boolean {
        val old = getConfig(uid, context)
        prefs(context).edit { putString(key(uid), gson.toJson(config)) }
        return old != config
    }
}
