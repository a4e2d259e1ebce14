/*
 * Probes once, at class load, for an optional SDK class; if it is found, a new c goes to f.b, and
 * init forwards its arguments only then.
 */
package selviria.ad.ts;

import android.app.Application;

import androidx.annotation.Keep;

import selviria.ad.a.f;
import selviria.ad.n6.b;
import selviria.ad.n6.c;

@Keep
public class TSInit {

    private static boolean init = false;

    // Enabled only when the SDK classes are present at runtime
    static {
        try {
            Class.forName("com.zm.clean.x.sdk.client.AdRequest");
            init = true;
            f.b(new c());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Keep
    public static void init(Application application, String tsAppId) {
        // Returns silently instead of throwing when the probe failed.
        if (!init) return;
        b.a(application, tsAppId);
    }

    public static boolean support() {
        return init;
    }

}
