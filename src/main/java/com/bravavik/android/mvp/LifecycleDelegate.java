/*
 * Supplies do-nothing hooks that mirror fragment lifecycle events, and a subclass overrides only
 * the ones it needs. DelegateFragment calls them after its own superclass handling.
 */
package com.bravavik.android.mvp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 组件内部生命周期管理
 */
public class LifecycleDelegate {
    public void onAttach(Context context) {

    }

    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Returning null means a fragment using this delegate shows no content view unless a subclass
     * builds one.
     */
    @Nullable
    public View createView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        // 创建视图
        return null;
    }

    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {

    }

    public void onUserVisibleHint(boolean isVisibleToUser) {
    }

    public void onResume() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onPause() {
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroyView() {

    }

    public void onDestroy() {

    }

    public void onDetach() {
    }

    /**
     * By default there are no arguments or resources, so callers get null unless a subclass
     * overrides these.
     */
    @Nullable
    public Bundle getArguments() {
        return null;
    }

    public Resources getResources() {
        return null;
    }
}
