/*
 * Pairs a marker view type with a presenter that attaches and detaches it.
 */
package com.bravavik.android.mvp;

public interface MvpContract {
    interface MvpView {

    }

    interface Presenter<T extends MvpView> {
        void attachView(T t);
        void detachView();
    }
}
