package com.bravavik.android.xc

import com.zm.common.Kue

/** The install's channel id (qid): the one the device was registered with, else the default. */
class c {
    companion object d {
        const val DEFAULT_QID = "default"

        fun b(): String = configs.prefs(Kue.context).getString("qid", null)?.takeIf { it.isNotEmpty() } ?: DEFAULT_QID
    }
}
