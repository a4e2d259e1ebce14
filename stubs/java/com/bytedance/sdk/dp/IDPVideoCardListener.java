// Stand-in for ByteDance's content SDK (DP SDK, closed): the host's callbacks for the video cards.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPVideoCardListener extends IDPDrawListener {
    public void onDPClientShow(Map<String, Object> map) {
    }

    public void onDPClick(Map<String, Object> map) {
    }
}
