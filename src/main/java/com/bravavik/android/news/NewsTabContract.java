/*
 * Declares the presenter and view roles for the news tab page; the view side receives loaded data
 * along with a reset flag.
 */
package com.bravavik.android.news;

import com.bravavik.android.mvp.MvpContract;

import java.util.List;

/**
 * 资讯 Tab 页面的 Contract
 */
public interface NewsTabContract {
    interface NewsTabPresenter extends MvpContract.Presenter {
    }

    interface DataCallback extends MvpContract.MvpView {

        void onDataLoaded(boolean reset, List data);
    }
}
