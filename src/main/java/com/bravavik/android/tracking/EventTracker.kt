package com.bravavik.android.tracking

import com.android.sdk.report.BaseReportSDK

/**
 * The app's event tracker ("user_action", "online", ...): the first list item is the event's
 * sub-name, the rest its parameters.
 */
object EventTracker {
    fun track(event: String, params: List<String?> = emptyList()) {
        BaseReportSDK.onEvent(event, params.firstOrNull() ?: "", params.drop(1))
    }

    fun report(event: String, params: List<String?> = emptyList()) {
        BaseReportSDK.onOneEvent(event, params.firstOrNull() ?: "", params.drop(1))
    }
}
