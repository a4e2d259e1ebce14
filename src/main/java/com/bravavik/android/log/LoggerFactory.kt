package com.bravavik.android.log

import com.bravavik.android.utils.AdLogger

/** Tagged loggers for the code that asks a factory for one; they write through [AdLogger]. */
object LoggerFactory {
    fun tag(tag: String): AdLogger.Tagged = AdLogger.tag(tag)

    // task module: getLogger(tag).debug/.error
    fun getLogger(tag: String): AdLogger.Tagged = AdLogger.tag(tag)
}
