// Stand-in for ByteDance's content SDK (DP SDK, closed): a widget (feed page) the host puts on screen.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    android.app.Fragment getFragment2();

    boolean canBackPress();

    void refresh();

    void scrollToTop();

    void destroy();

    Fragment getReportFragment();

    android.app.Fragment getReportFragment2();
}
