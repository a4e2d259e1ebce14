package com.mx.brivonix.mine.component

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.mx.brivonix.mine.R

/**
 * Shows the agreement page given by the `url` extra (route `/module_mine/index/secrets_hw`, opened
 * from the start screen's agreement dialog). The back button closes it; the system back goes
 * back in the page's history first.
 */
@Route(path = "/module_mine/index/secrets_hw")
class SecretsNewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secrets_new)
        webView = findViewById(R.id.secrets_web)
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
        findViewById<ImageView>(R.id.secrets_back).setOnClickListener { finish() }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
