// Stand-in for ByteDance's content SDK (DP SDK, closed): what the SDK may read of the device.
package com.bytedance.sdk.dp;

public abstract class IDPPrivacyController {
}
