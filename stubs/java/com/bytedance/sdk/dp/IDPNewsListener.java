// Stand-in for ByteDance's content SDK (DP SDK, closed): the host's callbacks for the news widget.
package com.bytedance.sdk.dp;

public abstract class IDPNewsListener extends IDPDrawListener {
}
