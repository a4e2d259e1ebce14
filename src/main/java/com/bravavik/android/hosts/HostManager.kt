/*
 * Holds the shared state for host switching: the app context, the loader, the initialized flag and
 * the lock that makes requests wait for that loader.
 */
package com.bravavik.android.hosts

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import okhttp3.Interceptor
import java.util.concurrent.locks.ReentrantReadWriteLock

class HostManager {
    companion object Companion {

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        var loaderTask: DomainFetcher? = null
        var isInitialized = false
        val rwLock = ReentrantReadWriteLock()

        /**
         * Must run before any request through HostInterceptor, because context is lateinit and is
         * read by the loader.
         */
        fun start(context: Context, interceptors: List<Interceptor>) {
            this.context = context.applicationContext
            val task = DomainFetcher(interceptors)
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task)
            loaderTask = task
        }

    }
}
