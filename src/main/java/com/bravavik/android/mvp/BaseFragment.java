package com.bravavik.android.mvp;

import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * A panel over a widget (comments, report): shown into a container of the widget, it tells its
 * lifecycle listener when it comes on screen and when it goes.
 */
public abstract class BaseFragment extends BaseComponent {
    /** Told when the panel is shown and when it is closed. */
    public interface LifecycleListener {
        void onShow(BaseFragment fragment);

        void onHide(BaseFragment fragment);
    }

    protected LifecycleListener lifecycleListener;
    private boolean shown;

    @Override
    public void initView(View root) {
        shown = true;
        if (lifecycleListener != null) lifecycleListener.onShow(this);
    }

    public void show(FragmentManager supportManager, android.app.FragmentManager appManager, int containerId) {
        if (isSupportFragment() || appManager == null) {
            supportManager.beginTransaction().replace(containerId, getFragment()).commitAllowingStateLoss();
        } else {
            appManager.beginTransaction().replace(containerId, getFragment2()).commitAllowingStateLoss();
        }
    }

    /** Takes the panel off its container. */
    public void close() {
        if (supportFragment != null && supportFragment.isAdded()) {
            supportFragment.getParentFragmentManager().beginTransaction().remove(supportFragment).commitAllowingStateLoss();
        } else if (appFragment != null && appFragment.isAdded()) {
            appFragment.getFragmentManager().beginTransaction().remove(appFragment).commitAllowingStateLoss();
        }
        hidden();
    }

    private void hidden() {
        if (!shown) return;
        shown = false;
        if (lifecycleListener != null) lifecycleListener.onHide(this);
    }

    /** Back closes an open panel (true: back was used). */
    public boolean handleBackPress() {
        if (!shown) return false;
        close();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hidden();
    }
}
