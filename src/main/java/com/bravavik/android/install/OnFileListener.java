package com.bravavik.android.install;

import java.io.File;

/**
 * 文件获取结果回调
 */
public interface OnFileListener {

    /**
     * 文件获取结果
     *
     * @param file 文件
     */
    void onFileReady(File file);
}
