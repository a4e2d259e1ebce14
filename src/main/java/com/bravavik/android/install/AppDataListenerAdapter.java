/*
 * Adapts the install-parameter callback so subclasses always get a non-null AppData and never see
 * the error argument.
 */
package com.bravavik.android.install;

import com.fm.openinstall.model.AppData;

/**
 * 安装参数获取回调，结果为空时传入空的 AppData
 */
public abstract class AppDataListenerAdapter implements OnAppDataListener {

    @Override
    public void onAppDataResult(AppData data, com.fm.openinstall.model.Error error) {
        // A null result becomes a new, empty AppData.
        onAppData(data != null ? data : new AppData());
    }

    /**
     * 安装参数获取结果
     */
    public abstract void onAppData(AppData data);
}
