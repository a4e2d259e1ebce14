package com.android.sdk.report

import android.util.Log

/**
 * The app's data-report SDK: every event is logged and kept in [events] (the newest 200).
 */
object BaseReportSDK {
    data class Event(val en: String, val subEn: String, val params: List<String?>)

    val events: MutableList<Event> = java.util.Collections.synchronizedList(ArrayList())

    @JvmStatic
    fun onEvent(en: String, subEn: String, params: List<String?>) {
        Log.d("BaseReportSDK", "en=$en subEn=$subEn params=$params")
        events.add(Event(en, subEn, params))
        while (events.size > 200) events.removeAt(0)
    }

    @JvmStatic
    fun onOneEvent(en: String, subEn: String, params: List<String?>) {
        onEvent(en, subEn, params)
    }
}
