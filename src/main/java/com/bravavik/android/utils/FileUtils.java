/*
 * Returns the app's cache directory, or its dpsdk_video subfolder created on demand.
 */
package com.bravavik.android.utils;

import android.content.Context;

import java.io.File;

/** The content feed's cache folders. */
public final class FileUtils {
    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    public static File getVideoCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "dpsdk_video");
        // mkdirs also returns false when the folder already exists, so its result is not checked.
        dir.mkdirs();
        return dir;
    }
}
