// Stand-in for Umeng analytics (closed SDK): page timing calls are logged, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onPageStart(String page) {
        Log.d("MobclickAgent", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("MobclickAgent", "page end " + page);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
