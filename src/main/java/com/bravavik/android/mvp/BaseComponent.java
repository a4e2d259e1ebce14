/*
 * Connects a content widget's page to whichever fragment hosts it. getFragment or getFragment2
 * creates the host lazily and keeps it in supportFragment or appFragment, and the accessors below
 * read from whichever is set, checking the androidx one first. HostFragment and AppDelegate pass
 * their lifecycle to the same calls: createView fills rootView, start runs the setup steps, and
 * hostResumed and visibilityChanged turn resume, pause, hide and the user-visible hint into paired
 * onFragmentResume and onFragmentPause calls.
 */
package com.bravavik.android.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bytedance.sdk.dp.IDPWidget;

/**
 * A content widget's page, hosted either as an androidx fragment (getFragment) or as a platform
 * fragment (getFragment2). The hosting fragment builds the view from getLayout, then runs
 * initPresenter, initData, initView and loadData; onFragmentResume/onFragmentPause follow its
 * resume and pause while it is visible to the user.
 */
public abstract class BaseComponent implements IDPWidget {
    /**
     * Set by getFragment; every accessor below checks it before appFragment, so once it exists the
     * platform host is never consulted.
     */
    public Fragment supportFragment;
    public android.app.Fragment appFragment;
    /**
     * Filled by createView; until then findView answers null and getHostContext cannot fall back
     * on it.
     */
    public View rootView;

    /** A layout id or a view. */
    public abstract Object getLayout();

    public void initPresenter() {
    }

    public abstract void initView(View root);

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void loadData() {
    }

    public void onFragmentResume() {
    }

    /** The hosting fragment's own lifecycle: created, resumed, paused, hidden, view destroyed. */
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onHidden() {
    }

    public void onDestroyView() {
    }

    /** Whether the hosting fragment is added to an activity. */
    public boolean isAdded() {
        // With neither host created this answers false.
        return supportFragment != null ? supportFragment.isAdded() : appFragment != null && appFragment.isAdded();
    }

    public void onFragmentPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // A subclass that overrides onDestroy without calling super skips destroy.
        destroy();
    }

    public void onDetach() {
    }

    @Override
    public Fragment getFragment() {
        // Later calls return the same instance. The public no-argument HostFragment constructor
        // leaves component null, so a host built that way forwards nothing.
        if (supportFragment == null) supportFragment = new HostFragment(this);
        return supportFragment;
    }

    @Override
    public android.app.Fragment getFragment2() {
        if (appFragment == null) {
            // The delegate is an inner class, so the platform host's callbacks reach this same
            // component.
            DelegateFragment fragment = new DelegateFragment();
            fragment.setDelegate(new AppDelegate());
            appFragment = fragment;
        }
        return appFragment;
    }

    public boolean isSupportFragment() {
        return supportFragment != null;
    }

    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public Activity getHostActivity() {
        // Null when no host exists or the host is not attached to an activity.
        return supportFragment != null ? supportFragment.getActivity() : appFragment != null ? appFragment.getActivity() : null;
    }

    public Context getHostContext() {
        Activity activity = getHostActivity();
        // Falls back on the root view's context, so code that runs after the view is built still
        // gets a context once the host has detached.
        return activity != null ? activity : rootView != null ? rootView.getContext() : null;
    }

    /** The hosting fragment's arguments. */
    public Bundle getArguments() {
        return supportFragment != null ? supportFragment.getArguments() : appFragment != null ? appFragment.getArguments() : null;
    }

    public Resources getResources() {
        // getHostContext is used directly here, so this call needs either an attached host or a
        // built rootView.
        return getHostContext().getResources();
    }

    public FragmentManager getSupportFragmentManager() {
        return supportFragment == null ? null : supportFragment.getChildFragmentManager();
    }

    public android.app.FragmentManager getAppFragmentManager() {
        return appFragment == null ? null : appFragment.getChildFragmentManager();
    }

    public boolean isFragmentVisible() {
        // Visible means all three hold: the host is resumed, not hidden, and its user-visible hint
        // is true. A resumed tab that is hidden answers false.
        if (supportFragment != null) return hostResumed && !supportFragment.isHidden() && supportFragment.getUserVisibleHint();
        return appFragment != null && hostResumed && !appFragment.isHidden() && appFragment.getUserVisibleHint();
    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public Fragment getReportFragment() {
        return null;
    }

    @Override
    public android.app.Fragment getReportFragment2() {
        return null;
    }

    View createView(LayoutInflater inflater, ViewGroup container) {
        Object layout = getLayout();
        // A View from getLayout is used as it is; anything else is cast to an Integer layout id.
        // It is inflated without attaching, so the host fragment adds it to container.
        rootView = layout instanceof View ? (View) layout : inflater.inflate((Integer) layout, container, false);
        return rootView;
    }

    void start(Bundle savedInstanceState) {
        // The presenter exists before initData, and the views exist before loadData, so results
        // can be shown.
        initPresenter();
        initData(savedInstanceState);
        initView(rootView);
        loadData();
    }

    /**
     * Whether onFragmentResume was the last of the pair delivered. It keeps the two callbacks
     * strictly alternating.
     */
    private boolean resumed;
    /**
     * Mirrors the host's onResume and onPause, set only through hostResumed.
     */
    private boolean hostResumed;

    void hostResumed(boolean value) {
        hostResumed = value;
        visibilityChanged();
    }

    /**
     * Example: the host resumes while shown, so visible is true and resumed is false;
     * onFragmentResume runs. It is then hidden, so visible is false and resumed is true;
     * onFragmentPause runs. A second hide changes nothing.
     */
    void visibilityChanged() {
        boolean visible = isFragmentVisible();
        if (visible && !resumed) {
            resumed = true;
            onFragmentResume();
        } else if (!visible && resumed) {
            resumed = false;
            onFragmentPause();
        }
    }

    /** The androidx fragment that hosts a component. */
    public static class HostFragment extends Fragment {
        private BaseComponent component;

        public HostFragment() {
        }

        HostFragment(BaseComponent component) {
            this.component = component;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (component != null) component.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return component == null ? null : component.createView(inflater, container);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (component != null) component.start(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (component == null) return;
            // The component's own onResume runs before hostResumed, so it comes before
            // onFragmentResume.
            component.onResume();
            component.hostResumed(true);
        }

        @Override
        public void onPause() {
            super.onPause();
            if (component == null) return;
            // onPause runs before onFragmentPause, in the same order as resume.
            component.onPause();
            component.hostResumed(false);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (component == null) return;
            // onHidden fires only when hiding, but visibility is re-checked both ways, so showing
            // again can bring onFragmentResume.
            if (hidden) component.onHidden();
            component.visibilityChanged();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            // super comes first so getUserVisibleHint, read by isFragmentVisible, already holds
            // the new value.
            super.setUserVisibleHint(isVisibleToUser);
            if (component != null) component.visibilityChanged();
        }

        @Override
        public void onStart() {
            super.onStart();
            if (component != null) component.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
            if (component != null) component.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (component != null) component.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (component != null) component.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            if (component != null) component.onDetach();
        }
    }

    /**
     * The same routing as HostFragment, for the platform host. BaseComponent.this is needed where
     * the delegate has a method of the same name.
     */
    private class AppDelegate extends LifecycleDelegate {
        @Override
        public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return BaseComponent.this.createView(inflater, container);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            start(savedInstanceState);
        }

        @Override
        public void onResume() {
            BaseComponent.this.onResume();
            hostResumed(true);
        }

        @Override
        public void onPause() {
            BaseComponent.this.onPause();
            hostResumed(false);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            if (hidden) onHidden();
            visibilityChanged();
        }

        @Override
        public void onDestroyView() {
            BaseComponent.this.onDestroyView();
        }

        @Override
        public void onUserVisibleHint(boolean isVisibleToUser) {
            visibilityChanged();
        }

        @Override
        public void onStart() {
            BaseComponent.this.onStart();
        }

        @Override
        public void onStop() {
            BaseComponent.this.onStop();
        }

        @Override
        public void onDestroy() {
            BaseComponent.this.onDestroy();
        }

        @Override
        public void onDetach() {
            BaseComponent.this.onDetach();
        }

        @Override
        public Bundle getArguments() {
            // Reads appFragment directly rather than the outer getArguments, which would check
            // supportFragment first.
            return appFragment == null ? null : appFragment.getArguments();
        }

        @Override
        public Resources getResources() {
            return BaseComponent.this.getResources();
        }
    }
}
