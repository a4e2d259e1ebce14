// Stand-in for the Tencent X5 web view's settings (closed SDK): handed on to the system WebView's.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    /**
     * Every getter and setter here reads or writes the system WebView's settings, whereas the X5
     * SDK sends them to its own browser core when that core is loaded.
     */
    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    /** The system WebView has no application cache any more (API 33): nothing to turn on. */
    public void setAppCacheEnabled(boolean enabled) {}

    public boolean getAllowFileAccess() { return s.getAllowFileAccess(); }
    public void setAllowFileAccess(boolean v) { s.setAllowFileAccess(v); }
    public int getCacheMode() { return s.getCacheMode(); }
    public void setCacheMode(int v) { s.setCacheMode(v); }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return s.getJavaScriptCanOpenWindowsAutomatically(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean v) { s.setJavaScriptCanOpenWindowsAutomatically(v); }
    public boolean getLoadsImagesAutomatically() { return s.getLoadsImagesAutomatically(); }
    public void setLoadsImagesAutomatically(boolean v) { s.setLoadsImagesAutomatically(v); }
    public String getDefaultTextEncodingName() { return s.getDefaultTextEncodingName(); }
    public void setDefaultTextEncodingName(String v) { s.setDefaultTextEncodingName(v); }
    public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }
    public void setJavaScriptEnabled(boolean v) { s.setJavaScriptEnabled(v); }
    public boolean getDomStorageEnabled() { return s.getDomStorageEnabled(); }
    public void setDomStorageEnabled(boolean v) { s.setDomStorageEnabled(v); }
    public boolean getLoadWithOverviewMode() { return s.getLoadWithOverviewMode(); }
    public void setLoadWithOverviewMode(boolean v) { s.setLoadWithOverviewMode(v); }
    public boolean getUseWideViewPort() { return s.getUseWideViewPort(); }
    public void setUseWideViewPort(boolean v) { s.setUseWideViewPort(v); }
    public boolean getAllowContentAccess() { return s.getAllowContentAccess(); }
    public void setAllowContentAccess(boolean v) { s.setAllowContentAccess(v); }
    public boolean getAllowFileAccessFromFileURLs() { return s.getAllowFileAccessFromFileURLs(); }
    public void setAllowFileAccessFromFileURLs(boolean v) { s.setAllowFileAccessFromFileURLs(v); }
}
