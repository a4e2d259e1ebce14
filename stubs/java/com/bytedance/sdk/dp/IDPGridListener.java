// Stand-in for ByteDance's content SDK (DP SDK, closed): the host's callbacks for the grid widget.
package com.bytedance.sdk.dp;

public abstract class IDPGridListener extends IDPDrawListener {
}
