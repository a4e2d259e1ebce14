// Stand-in for ByteDance's content SDK (DP SDK, closed): builds the SDK's widgets (the draw feed,
// the grid, the news tabs and a news channel) and loads its video cards.
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);

    IDPWidget createGrid(DPWidgetGridParams params);

    IDPWidget createNewsOneTab(DPWidgetNewsParams params);

    IDPWidget createNewsTabs(DPWidgetNewsParams params);

    void loadSmallVideoCard(DPWidgetVideoCardParams params, Callback callback);

    void loadVideoCard(DPWidgetVideoCardParams params, Callback callback);

    void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, Callback callback);

    void loadVideoSingleCard4News(DPWidgetVideoSingleCardParams params, Callback callback);

    /** The answer to a card load: the card, or an error code and message. */
    interface Callback {
        void onError(int code, String msg);

        void onSuccess(IDPElement element);
    }
}
