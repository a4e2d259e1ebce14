/*
 * Probes once, at class load, for an optional SDK class; if it is found, a new c goes to f.b, and
 * init forwards the application, id, name and debug flag only then.
 */
package selviria.ad.ttm;

import android.app.Application;

import androidx.annotation.Keep;

import selviria.ad.a.f;
import selviria.ad.q6.a_2;
import selviria.ad.q6.c;

@Keep
public class TTMInit {

    private static boolean support = false;

    // Enabled only when the SDK classes are present at runtime
    static {
        try {
            Class.forName("com.bytedance.msdk.api.v2.GMMediationAdSdk");
            support = true;
            f.b(new c());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Keep
    public static void init(Application application, String appId, String appName, boolean debug) {
        // Returns silently when the probe failed, so apps without the SDK still call this.
        if (!support) return;
        a_2.a(application, appId, appName, debug);
    }

    public static boolean support() {
        return support;
    }

}
