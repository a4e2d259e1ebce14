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
}
