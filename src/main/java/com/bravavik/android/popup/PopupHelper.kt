package com.bravavik.android.popup

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mx.mitefen.data.OperateConfigPeriod
import configs.prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Today's record of the operate pop-ups, kept in the app's preferences: how often a pop-up was
 * shown ([count]/[record]) and which time periods have had their pop-up ([getPeriods]/
 * [showPeriod]). A new day starts from nothing.
 */
object PopupHelper {
    val instance: PopupHelper get() = this

    private val gson = Gson()

    private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    /** Times the pop-up [popupId] was shown today. */
    fun count(popupId: String, context: Context): Int {
        val sp = prefs(context)
        if (sp.getString("$popupId.day", "") != today()) return 0
        return sp.getInt("$popupId.count", 0)
    }

    /** Counts one more showing of [popupId] today. */
    fun record(popupId: String, context: Context) {
        val next = count(popupId, context) + 1
        prefs(context).edit {
            putString("$popupId.day", today())
            putInt("$popupId.count", next)
        }
    }

    /** The periods under [storeKey] whose pop-up was shown today; null when none was. */
    fun getPeriods(storeKey: String, context: Context): List<OperateConfigPeriod>? {
        val sp = prefs(context)
        if (sp.getString("$storeKey.day", "") != today()) return null
        val json = sp.getString("$storeKey.periods", null) ?: return null
        return gson.fromJson(json, object : TypeToken<List<OperateConfigPeriod>>() {}.type)
    }

    /** Notes that the pop-up of [period] was shown today. */
    fun showPeriod(storeKey: String, period: OperateConfigPeriod, context: Context) {
        val periods = (getPeriods(storeKey, context) ?: listOf()) + period
        prefs(context).edit {
            putString("$storeKey.day", today())
            putString("$storeKey.periods", gson.toJson(periods))
        }
    }
}
