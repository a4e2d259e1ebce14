/*
 * Reads screen size and status bar height from the context's resources, converts between dp and px
 * with the display density, enables JavaScript on a web view and gives a view an equal width and
 * height.
 */
package com.bravavik.android.utils;

import android.content.Context;

import com.bravavik.android.core.AdContext;

/** Screen size and dp/px conversion. */
public final class ViewUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier gives 0 when no such system dimension exists; 0 is then returned rather
        // than asking for a missing resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** Makes a web view ready for its page's bridge: JavaScript on. */
    @android.annotation.SuppressLint("SetJavaScriptEnabled")
    public static void prepare(android.webkit.WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /** Sets a view's width and height to size px. */
    public static void setViewSize(android.view.View view, int size) {
        if (view == null) return;
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * AdContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) (px / AdContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
