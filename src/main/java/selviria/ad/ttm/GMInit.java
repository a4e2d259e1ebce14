/*
 * Sets a flag once at class load by probing for a class, then lets init forward its arguments to
 * b.a only when that probe succeeded.
 */
package selviria.ad.ttm;

import android.app.Application;

import androidx.annotation.Keep;

import selviria.ad.a.f;
import selviria.ad.y5.b;
import selviria.ad.y5.c;

@Keep
public class GMInit {

    private static boolean support = false;

    // Supported only when the mediation SDK is present on the classpath
    static {
        try {
            Class.forName("com.bytedance.msdk.api.v2.GMMediationAdSdk");
            support = true;

            // Reached only after the class lookup succeeds.
            f.b(new c());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static void init(Application application, String appId, String appKey, boolean debug) {
        // Without the class, calls return with no effect.
        if (!support) return;

        b.a(application, appId, appKey, debug);
    }

    public static boolean support() {
        return support;
    }
}
