/*
 * Forwards the platform fragment's lifecycle callbacks to one pluggable LifecycleDelegate, so a
 * component can react to fragment events without subclassing Fragment. Each override runs the
 * superclass first and then the delegate, so the delegate sees the fragment already in its new
 * state. While no delegate is set, every forward is skipped, and events that fired before
 * setDelegate are not replayed.
 */
package com.bravavik.android.mvp;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DelegateFragment extends Fragment {
    /**
     * Null until setDelegate is called; every callback checks it, so a null delegate leaves plain
     * Fragment behaviour.
     */
    private LifecycleDelegate delegate;

    /**
     * Call this before the fragment is attached, because callbacks that have already fired never
     * reach the delegate.
     */
    public void setDelegate(LifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (delegate != null) {
            delegate.onAttach(context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When a delegate exists, its view is used and super is never called; the default
        // LifecycleDelegate returns null, which leaves the fragment without a view.
        if (delegate != null) {
            return delegate.createView(inflater, container, savedInstanceState);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delegate != null) {
            delegate.onDestroyView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (delegate != null) {
            delegate.onDetach();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (delegate != null) {
            delegate.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (delegate != null) {
            delegate.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (delegate != null) {
            // The visibility hint reaches the delegate under the name onUserVisibleHint.
            delegate.onUserVisibleHint(isVisibleToUser);
        }
    }
}
