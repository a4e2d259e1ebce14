// Stand-in for Pangle's "VK" ad SDK build (closed): a template (express) ad's type (no ad is ever
// filled here).
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public interface TTNtExpressObject {
    /** a() retry, b() progress, c() complete, d() resumed, e() error, f() loaded, g() paused, h() started. */
    interface ExpressVideoListener {
        void a();

        void b(long current, long total);

        void c();

        void d();

        void e(int what, int extra);

        void f();

        void g();

        void h();
    }

    void setVideoListener(ExpressVideoListener listener);

    void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback);

    View getExpressNtView();

    Map<String, Object> getMediaExtraInfo();

    void destroy();
}
