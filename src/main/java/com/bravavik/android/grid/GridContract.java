package com.bravavik.android.grid;

import com.bravavik.android.mvp.MvpContract;

import java.util.List;

/** The grid's page and its presenter. */
public interface GridContract {
    interface View extends MvpContract.MvpView {
        /** A page of items (videos and ad slots) loaded; null when the load failed. */
        void showItems(boolean refresh, List<Object> items);
    }

    interface Presenter extends MvpContract.Presenter<View> {
    }
}
