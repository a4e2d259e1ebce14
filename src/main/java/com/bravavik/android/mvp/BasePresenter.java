/*
 * Stores the view a presenter works with; attachView sets it and detachView clears it to null.
 */
package com.bravavik.android.mvp;

public abstract class BasePresenter<T extends MvpContract.MvpView> implements MvpContract.Presenter<T> {
    public T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
