package com.android.sdk.realization

import android.content.Intent

/** Keeps the device's qid and the last intent the app was opened with. */
object ReaSDK {
    var qid: String = ""
        private set
    var lastIntent: Intent? = null
        private set

    fun handleIntent(intent: Intent) {
        lastIntent = intent
    }

    fun reSetQid(qid: String) {
        this.qid = qid
    }
}
