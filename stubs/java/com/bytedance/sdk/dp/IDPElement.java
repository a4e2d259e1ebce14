// Stand-in for ByteDance's content SDK (DP SDK, closed): a loaded card the host puts in its own layout.
package com.bytedance.sdk.dp;

import android.view.View;

public interface IDPElement {
    void destroy();

    String getTitle();

    String getUserName();

    long getPublishTime();

    int getCommentCount();

    View getView();
}
