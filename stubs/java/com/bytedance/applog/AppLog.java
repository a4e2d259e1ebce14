// Stand-in for ByteDance's AppLog (closed analytics SDK): keeps its settings and gives a device id
// made on this device; events go to the device log (tag AppLog), nowhere else.
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;

public final class AppLog {
    private static String did;

    public static void init(Context context, InitConfig config) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        did = "did_" + (id == null ? "0" : id);
    }

    public static void onEventV3(String event, org.json.JSONObject params) {
        android.util.Log.i("AppLog", event + " " + params);
    }

    public static String getDid() {
        return did;
    }
}
