/*
 * Filters install-parameter results, passing on to subclasses only data that arrived without error
 * and is non-empty.
 */
package com.bravavik.android.install;

import com.fm.openinstall.model.AppData;

/**
 * 安装参数获取回调，仅在无错误且参数非空时回调
 */
public abstract class NonEmptyAppDataListener implements OnAppDataResultListener {

    @Override
    public void onAppDataResult(AppData data, com.fm.openinstall.model.Error error) {
        if (error != null) {
            return;
        }
        // Null and empty AppData are both dropped without any callback.
        if (data == null || data.isEmpty()) {
            return;
        }
        onValidAppData(data);
    }

    public abstract void onValidAppData(AppData data);
}
