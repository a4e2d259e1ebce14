// Stand-in for Pangle's "VK" ad SDK build (closed): a feed ad's type (no ad is ever filled here).
package com.bykv.vk.openvk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTVfObject extends TTNtObject {
    /** a() progress, b() paused, c() resumed, d() error, e() loaded, f() complete, g() started. */
    interface VideoVfListener {
        void a(long current, long total);

        void b(TTVfObject ad);

        void c(TTVfObject ad);

        void d(int what, int extra);

        void e(TTVfObject ad);

        void f(TTVfObject ad);

        void g(TTVfObject ad);
    }

    String getTitle();

    String getButtonText();

    Bitmap getLogo();

    View getVfView();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, VfInteractionListener listener);

    void setVideoListener(VideoVfListener listener);
}
