// Stand-in for ByteDance's content SDK (DP SDK, closed): a widget (feed page) the host puts on screen.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    boolean canBackPress();
}
