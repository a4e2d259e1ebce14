package com.mx.drarono

import android.content.Intent
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.BaseActivity

/** Hosts the app's pages, starting with the splash; push intents go on to the main screen. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            getMRouter().navigate("/app/splash")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { LiveEventBus.get("PUSHGO", Intent::class.java).post(it) }
    }
}
