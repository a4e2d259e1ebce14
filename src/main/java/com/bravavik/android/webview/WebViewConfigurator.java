/*
 * Collects WebView options and applies them to a WebView when configure is called. An instance
 * comes from create, which holds the Context weakly, and the two setters return this so calls can
 * be chained. configure appends a suffix to the user agent, then stops if the view is null or the
 * Context has been collected. Otherwise it removes three named JavaScript interfaces and applies
 * the media, mixed-content, JavaScript, zoom, viewport, storage, file, image and layer settings.
 * Each step sits in its own try block, so a failing setting does not stop the ones after it.
 */
package com.bravavik.android.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravavik.android.utils.Logger2;
import com.bravavik.android.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class WebViewConfigurator {

    private boolean jsEnabled = true;
    private boolean zoomEnabled = true;
    private boolean wideViewport = true;
    private boolean domStorageEnabled = true;
    private boolean fileAccessEnabled = true;
    private boolean loadImages = true;
    private boolean hardwareAccelerated = true;
    private boolean jsBridgeInjected = false;
    /**
     * The Context is held weakly, so configure becomes a no-op past the user-agent step once the
     * Context has been collected.
     */
    private WeakReference<Context> contextRef;

    private WebViewConfigurator(Context context) {
        super();
        contextRef = new WeakReference<>(context);
    }

    public static WebViewConfigurator create(Context context) {
        return new WebViewConfigurator(context);
    }

    /**
     * 自动播放视频
     */
    private void enableMediaAutoplay(WebSettings webSettings) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // When set to false, media can start playing without a user gesture.
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
        } catch (Throwable t) {
            Logger2.d(t.toString());
        }
    }

    /**
     * 设置WebView UserAgent后缀
     */
    private void appendUserAgent(WebView webView) {
        // The null check lets configure call this before its own null check.
        if (webView == null || webView.getSettings() == null) {
            return;
        }

        WebSettings webSettings = webView.getSettings();

        String userAgent = webSettings.getUserAgentString();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "";
        }

        // The suffix is added on each call, so configuring the same WebView twice adds it twice.
        webSettings.setUserAgentString(userAgent + " dpsdk/2.2.1.0");
    }

    /**
     * 清除恶意注入的js接口
     */
    private void removeJsInterfaces(WebView webView) {
        try {
            // Each removal is inside one try block, so if one fails, the later ones are skipped.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable t) {
            Logger2.d(t.toString());
        }
    }


    public WebViewConfigurator setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    public WebViewConfigurator setHardwareAccelerated(boolean hardwareAccelerated) {
        this.hardwareAccelerated = hardwareAccelerated;
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configure(WebView webView) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Runs before the null and Context checks, so the user agent changes even when configure
        // then returns early.
        appendUserAgent(webView);
        if (webView == null || contextRef.get() == null) {
            return;
        }
        removeJsInterfaces(webView);
        WebSettings webSettings = webView.getSettings();
        // Runs before the null check on webSettings; a null there throws inside its try block, and
        // the exception is only logged.
        enableMediaAutoplay(webSettings);
        if (webSettings == null) {
            return;
        }
        //https and http
        if (sdkVersion >= 21) {//>=21
            try {
                // In compatibility mode, an HTTPS page may load some HTTP content; this setting
                // exists only from API 21.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Throwable e) {
            }
        }
        //支持js  如果项目中有内容需要加载js脚本，需要打开
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Throwable e) {
        }

        //支持缩放
        try {
            // When zoom is disabled, only zoom support is turned off; the built-in zoom controls
            // keep whatever setting they had.
            if (zoomEnabled) {
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
            } else {
                webSettings.setSupportZoom(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(wideViewport);
        webSettings.setDomStorageEnabled(domStorageEnabled);
        webSettings.setAllowFileAccess(fileAccessEnabled);
        webSettings.setBlockNetworkImage(!loadImages);

        //硬件加速
        try {
            // Software rendering applies from API 11 when acceleration is off; hardware layers
            // apply only from API 16, so an accelerated view on API 11 to 15 keeps its layer type.
            if ((sdkVersion >= 11) && (!hardwareAccelerated)) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else if ((Build.VERSION.SDK_INT >= 16) && (hardwareAccelerated)) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // jsBridgeInjected starts false, so this block runs, and any exception it throws is
            // swallowed.
            if (!jsBridgeInjected) {
                ViewUtils.prepare(webView);
                ViewUtils.prepare(webView);
            }
        } catch (Throwable e) {
        }
    }
}
