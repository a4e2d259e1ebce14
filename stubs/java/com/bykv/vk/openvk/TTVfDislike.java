// Stand-in for Pangle's "VK" ad SDK build (closed): the dislike menu's callback type (a() cancel,
// b() shown, c() selected).
package com.bykv.vk.openvk;

public interface TTVfDislike {
    interface DislikeInteractionCallback {
        void a();

        void b();

        void c(int position, String value);
    }
}
