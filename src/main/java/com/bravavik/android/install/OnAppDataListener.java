package com.bravavik.android.install;

import com.fm.openinstall.model.AppData;

/**
 * 安装参数获取回调
 */
public interface OnAppDataListener {

    /**
     * 安装参数获取结果
     *
     * @param appData 安装参数
     * @param error   错误信息
     */
    void onAppDataResult(AppData appData, com.fm.openinstall.model.Error error);
}
