/*
 * Activity that shows activity_webview, loads the launching intent's "url" string extra into its
 * WebView and finishes when the go_back image is tapped.
 */
package com.mx.drarono.component

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.mx.drarono.R

public class WebViewActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val webView = findViewById<WebView>(R.id.webView)
        webView.loadUrl(intent.getStringExtra("url"))
        findViewById<ImageView>(R.id.go_back).setOnClickListener {
            finish()
        }
    }
}
