// Stand-in for ByteDance's content SDK (DP SDK, closed): builds the SDK's widgets (only the draw feed is called).
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
