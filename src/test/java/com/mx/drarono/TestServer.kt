package com.mx.drarono

import stubs.server.AppServer
import java.nio.file.Paths

/** One server stand-in per test JVM; the app's hosts point at it (app.host). */
object TestServer {
    val server: AppServer by lazy {
        AppServer(0, Paths.get("stubs/data")).start().also {
            System.setProperty("app.host", it.baseUrl())
        }
    }

    fun start() = server
}
