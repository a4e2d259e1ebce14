package com.bravavik.android.utils;

/** Whether the draw feed's swipe guide was already shown (it is shown once). */
public final class GuideHelper {
    private static final GuideHelper INSTANCE = new GuideHelper();

    public static GuideHelper getInstance() {
        return INSTANCE;
    }

    /** True from the second call on: the first caller shows the guide. */
    public boolean isGuideShown() {
        PrefsStore store = PrefsStore.open("dpsdk_guide");
        boolean shown = store.getInt("draw_guide") == 1;
        store.putInt("draw_guide", 1);
        return shown;
    }
}
