// Stand-in for the Tencent X5 SDK's URL helper (closed SDK): the system's.
package com.tencent.smtt.sdk;

public class URLUtil {
    public static boolean isNetworkUrl(String url) {
        return android.webkit.URLUtil.isNetworkUrl(url);
    }
}
