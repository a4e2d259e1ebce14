package com.mx.drarono

import okhttp3.HttpUrl
import stubs.server.AppServer
import java.nio.file.Paths

/**
 * One server stand-in per test JVM, on the port of the app.host setting (see the pom). Robolectric
 * loads this object once per sandbox, so all tests share one sandbox configuration.
 */
object TestServer {
    val server: AppServer by lazy {
        val port = System.getProperty("app.host")?.let { HttpUrl.parse(it)?.port() } ?: 0
        AppServer(port, Paths.get("stubs/data")).start().also {
            System.setProperty("app.host", it.baseUrl())
        }
    }

    fun start() = server

    /** Lets [seconds] pass: real time for the server's answers, and the main looper's due work. */
    fun settle(seconds: Int) {
        repeat(seconds * 10) {
            Thread.sleep(20)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
    }

    /**
     * Runs the main looper's due work, without moving its clock, until [done], for up to [seconds]
     * of real time: the server's answers come on other threads.
     */
    fun idleUntil(seconds: Int = 15, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        }
    }

    /** Settles a second at a time until [done], for up to 20 s of real time. */
    fun settleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) settle(1)
    }

    /**
     * What a bound service hands back, as Android would: the step-count service the home tab binds
     * (Robolectric gives null for both by default).
     */
    fun bindServices() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, com.mx.mitefen.core.TodayStepService::class.java), android.os.Binder()
        )
    }

    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /** Starts the app's main activity, as a launch or a push does; [endApps] destroys it after the test. */
    fun launch(intent: android.content.Intent? = null) =
        org.robolectric.Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it }

    /**
     * Ends what [launch] started, and the push it was handed: Robolectric keeps a test's activities
     * running, and their splash's requests and their observers of the static event bus would open
     * pages in a later test. First the answers still on their way land, for half a second and
     * until the splash's guest login on the pool has ended: Robolectric drops the main looper's
     * queue after the test, and a static LiveData whose posted value is dropped takes no later one
     * (the mine page's coins), and a late login would save its token over the next test's.
     */
    fun endApps() {
        if (started.isEmpty()) return
        val pool = android.os.AsyncTask.THREAD_POOL_EXECUTOR as java.util.concurrent.ThreadPoolExecutor
        val landed = System.currentTimeMillis() + 500
        idleUntil(10) { pool.activeCount == 0 && System.currentTimeMillis() >= landed }
        started.forEach { it.destroy() }
        started.clear()
        com.jeremyliao.liveeventbus.LiveEventBus.get("PUSHGO", android.content.Intent::class.java).post(android.content.Intent())
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
