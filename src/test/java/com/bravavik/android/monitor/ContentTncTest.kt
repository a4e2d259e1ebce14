package com.bravavik.android.monitor

import android.app.Activity
import android.os.Looper
import com.bravavik.android.client.HttpClientProvider
import com.bravavik.android.stream.UrlBuilder
import com.mx.drarono.TestServer
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The content hosts' fail-over (TNC) as core/InitHelper starts it, on the server stand-in's domains config. */
@RunWith(RobolectricTestRunner::class)
class ContentTncTest {
    private val appId = "YOUR_APP_ID"
    private val backup = "https://content-backup.app-host.example/data/stream/v3/"

    @Before
    fun start() {
        TestServer.start()
        NetworkMonitor.getInstance().start(RuntimeEnvironment.getApplication())
        // the app comes to the foreground: the domains config is fetched at once
        Robolectric.buildActivity(Activity::class.java).setup()
        repeat(30) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun foregroundFetchesTheDomainsConfigAndMovesTheContentHost() {
        val asked = TestServer.server.tnc.requests.last()
        assertEquals(appId, asked["sdk_app_id"].asString)
        assertEquals("android", asked["device_platform"].asString)
        assertEquals(backup, NetworkMonitor.getInstance().rewriteUrl(appId, UrlBuilder.getStreamUrl()))
        // the config request itself is never moved
        val config = "https://mercury-sdk.snssdk.com/get_domains/v4/"
        assertEquals(config, NetworkMonitor.getInstance().rewriteUrl(appId, config))
    }

    @Test
    fun threeFailuresOnTheReplacementGiveTheOriginalHostBack() {
        // requests the content server does not answer: the content client's MonitorInterceptor
        // sends them to the replacement host and reports each failure there
        repeat(2) { fail() }
        assertEquals(backup, NetworkMonitor.getInstance().rewriteUrl(appId, UrlBuilder.getStreamUrl()))
        fail()
        assertEquals(UrlBuilder.getStreamUrl(), NetworkMonitor.getInstance().rewriteUrl(appId, UrlBuilder.getStreamUrl()))
    }

    private fun fail() {
        val call = HttpClientProvider.getInstance().client.newCall(Request.Builder().url("https://mercury-sdk.snssdk.com/no/such/path/").build())
        assertEquals(404, call.execute().use { it.code() })
    }
}
