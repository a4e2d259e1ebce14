package com.zm.common

import android.content.Context

/**
 * The app's context for code that has no other way to reach one (preferences, HTTP). Set once by
 * the Application; `Kue.kue` and `Kue.getKue()` are the same holder.
 */
object Kue {
    lateinit var context: Context
    val kue: Kue
        @JvmName("kueValue") get() = this

    fun getKue(): Kue = this

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    // Other spellings of the holder and its context (photo module).
    val instance: Kue
        @JvmName("instanceValue") get() = this

    fun instance(): Kue = this

    fun getInstance(): Kue = this

    fun get(): Kue = this

    @JvmName("contextOf")
    fun getContext(): Context = context

    /** `Kue.Companion.getKue()`, as the Java-side spelling reads. */
    object Companion {
        fun getKue(): Kue = Kue
    }

    // settings screen
    fun getAppContext(): Context = context
}
