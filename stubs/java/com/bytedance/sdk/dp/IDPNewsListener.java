// Stand-in for ByteDance's content SDK (DP SDK, closed): the host's callbacks for the news widget.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPNewsListener extends IDPDrawListener {
    public void onDPNewsItemClick(Map<String, Object> map) {
    }

    public void onDPNewsDetailEnter(Map<String, Object> map) {
    }

    public void onDPNewsDetailExit(Map<String, Object> map) {
    }

    /** An article's read percent. */
    public void onDPNewsOtherA(Map<String, Object> map) {
    }

    /** A video's watched percent. */
    public void onDPNewsOtherB(Map<String, Object> map) {
    }

        /** A list item shown. */
    public void onDPNewsOtherC(Map<String, Object> map) {
    }
}
