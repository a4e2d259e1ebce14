// Stand-in for Pangle's "VK" ad SDK build (closed): a native ad's type (no ad is ever filled here).
package com.bykv.vk.openvk;

import android.view.View;

import java.util.Map;

public interface TTNtObject {
    /** a() clicked, b() creative clicked, c() shown. */
    interface VfInteractionListener {
        void a(View view, TTNtObject ad);

        void b(View view, TTNtObject ad);

        void c(TTNtObject ad);
    }

    Map<String, Object> getMediaExtraInfo();
}
