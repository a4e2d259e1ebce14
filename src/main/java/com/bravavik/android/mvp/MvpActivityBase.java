/*
 * Owns a presenter: initPresenter builds it through createPresenter and attaches this component as
 * its view, and onDetach detaches it again.
 */
package com.bravavik.android.mvp;

public abstract class MvpActivityBase<P extends MvpContract.Presenter> extends BaseComponent implements MvpContract.MvpView {
    public P presenter;

    public abstract P createPresenter();

    /**
     * 初始化Presenter
     */
    @Override
    public void initPresenter() {
        this.presenter = createPresenter();
        this.presenter.attachView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter stays null until initPresenter has run.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
