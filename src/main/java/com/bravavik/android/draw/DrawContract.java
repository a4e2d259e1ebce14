package com.bravavik.android.draw;

import androidx.fragment.app.Fragment;

import com.bravavik.android.mvp.MvpContract;

import java.util.List;

/** The draw feed's page as its presenter sees it. */
public interface DrawContract {
    interface DrawView extends MvpContract.MvpView {
        /** A page of items (videos and ad slots), or null when the request failed. */
        void onLoadResult(boolean isRefresh, List data);

        Fragment getReportFragment();

        android.app.Fragment getReportFragment2();
    }
}
