/*
 * Runs tasks away from the caller's thread on one lazily created scheduling thread, so tasks run
 * one after another in order of their due times.
 */
package com.zm.common.util

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object ZMThreadUtils {

    private val scheduleExecutors: ScheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor() }

    /**
     * 延迟执行
     */
    @JvmStatic
    fun runDelayed(delayMill: Long, task: () -> Unit) {
        scheduleExecutors.schedule(Runnable { task() }, delayMill, TimeUnit.MILLISECONDS)
    }

    /**
     * 重复执行
     */
    @JvmStatic
    fun runRepeating(delayMill: Long, task: () -> Unit) {
        // After each run the task schedules itself again, so with delayMill 1000 it runs about
        // once per second plus its own run time; if task throws, the rescheduling step is skipped.
        scheduleExecutors.schedule(Runnable { task();runRepeating(delayMill,task) }, delayMill, TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    fun runNow(task: () -> Unit) {
        scheduleExecutors.schedule(Runnable { task() }, 0, TimeUnit.SECONDS)
    }
}
